/*
 * Opens a writable SQLite database named "temp" through DaoMaster.DevOpenHelper on first access,
 * and exposes one DaoSession that ClientHelper reads.
 */
package com.raldelor.shiyi.db.helper

import android.database.sqlite.SQLiteDatabase

import com.raldelor.shiyi.base.BaseApplication
import com.raldelor.shiyi.db.gen.DaoMaster
import com.raldelor.shiyi.db.gen.DaoSession

object DaoHelper {
    private const val db_name = "temp"
    var db: SQLiteDatabase? =
            DaoMaster.DevOpenHelper(BaseApplication.instance, db_name, null)
                    .writableDatabase
    var daoMaster: DaoMaster? = DaoMaster(db)
    var daoSession: DaoSession? = daoMaster?.newSession()
}
