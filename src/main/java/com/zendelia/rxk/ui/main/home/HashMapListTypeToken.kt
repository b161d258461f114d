/*
 * Gson type token that captures ArrayList<HashMap<String, Any>>, keeping the element types when
 * deserializing.
 */
package com.zendelia.rxk.ui.main.home

import com.google.gson.reflect.TypeToken

class HashMapListTypeToken : TypeToken<ArrayList<HashMap<String, Any>>>()
