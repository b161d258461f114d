/*
 * Implements f by starting a call chain on ta.a_2.b() for url with an anonymous va.b_2 made from
 * path and name. Its four overrides relay to callback: a to b with progress and total, c to c
 * after super.c, d to d with the exception message, and e to a with the File.
 */
package com.zendelia.rxk.util;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class FileDownloader implements m9.a_2 {
	@Override
	public void f(String url, final String path, final String name, final m9.a_2.a_3 callback) {
		ta.a_2.b().a(url)
				.c()
				.b(new va.b_2(path, name) {
					@Override
					public void a(float progress, long total, int id) {
						callback.b(progress, total);
					}

					@Override
					public void c(Request request, int id) {
						super.c(request, id);
						callback.c();
					}

					@Override
					public void d(Call call, Exception e, int id) {
						// Only the message is passed on, and getMessage can return null.
						callback.d(e.getMessage());
					}

					@Override
					public void e(File response, int id) {
						callback.a(response);
					}
				});
	}
}
