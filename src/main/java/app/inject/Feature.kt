package app.inject

import app.api.ApiService

/** The screen component's feature: the API it works on. */
class Feature(val apiService: ApiService)
