package app.download

/**
 * What DownloadStarter downloads: the file at url, into targetDir, through downloader.
 */
class DownloadRequest {
    var url: String? = null
    var targetDir: String? = null
    var downloader: m9.a_2? = null
}
