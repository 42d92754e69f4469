/*
 * Plain API models; every field has a default, so any field may be left out.
 */
package io.swagger.client.models

class CategoryAppData(val id: Int? = null, val name: String? = null)

/** A Plus package: what the Plus advert card offers. */
class PackageAppData(val id: Int = 0, val name: String? = null, val description: String? = null)

class IssueAppData(val id: Int = 0, val name: String? = null, val titleId: Int = 0)
