/*
 * Holds a count, nullable first and last catalog entries, and a nullable entry list.
 */
package com.hi.commonlib.entity

data class BookCatalog(
    var total: Int,
    var first: CatalogModel.Catalog?,
    var last: CatalogModel.Catalog?,
    var data: List<CatalogModel.Catalog>?
)
