/*
 * Response listing the partner apps under its superApps property.
 */
package com.quadarix.super_app_module.data.models

class AllAppsResponse(val superApps: List<App>)
