/*
 * Opens the HiReader.db SQLite database through the generated DaoMaster open helper and, when the
 * schema version rises, passes the label and reading-progress DAOs to MigrationHelper.migrate.
 */
package com.hi.commonlib.db

import android.content.Context

import org.greenrobot.greendao.database.Database

const val DB_NAME = "HiReader.db"

class GreenDaoHelper(context: Context) : DaoMaster.OpenHelper(context, DB_NAME, null) {

    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        super.onUpgrade(db, oldVersion, newVersion)
        if (oldVersion < newVersion) {
            MigrationHelper.migrate(
                db,
                LabelTableDao::class.java,
                BookProgressTableDao::class.java
            )
        }
    }
}
