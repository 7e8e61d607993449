/*
 * Response type for all ads; it declares no properties.
 */
package com.quadarix.super_app_module.data.models

class AllAdsResponse
