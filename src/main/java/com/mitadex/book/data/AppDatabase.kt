/*
 * Declares the Room database over the Work entity at schema version 4, exposes its WorkDao, and
 * holds the migrations from version 1 to 4. When all three are registered, Room can chain them: a
 * version 1 database runs MIGRATION_1_2, then MIGRATION_2_3, then MIGRATION_3_4. Each migration
 * only adds columns or tables, so existing rows keep their data.
 */
package com.mitadex.book.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.mitadex.book.model.Work
import dao.WorkDao

/**
 * Room database for the application, defining entities and providing access to DAOs.
 */
@Database(
    entities = [Work::class],
    version = 4
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * AppDatabase_Impl returns a lazily created WorkDao_Impl here.
     */
    abstract fun workDao(): WorkDao

    companion object {
        @JvmField
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE works ADD COLUMN thumb TEXT")
                db.execSQL("ALTER TABLE works ADD COLUMN zipUrl TEXT")
                // NOT NULL columns added to a table that may have rows need a DEFAULT, so existing
                // works get favorite 0; thumb and zipUrl are nullable and start as NULL.
                db.execSQL("ALTER TABLE works ADD COLUMN favorite INTEGER NOT NULL DEFAULT 0")
            }
        }

        @JvmField
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE works ADD COLUMN mystery INTEGER NOT NULL DEFAULT 0")
                // Existing rows get mystery 0 and ratio 1.0.
                db.execSQL("ALTER TABLE works ADD COLUMN ratio REAL NOT NULL DEFAULT 1")
            }
        }

        // 3 -> 4 (新增每日作品、统计字段及新表)
        @JvmField
        val MIGRATION_3_4 = object : Migration(3, 4) {
            // The table creation uses IF NOT EXISTS and does nothing if the table is already
            // present; the ALTER TABLE statements have no such guard and fail if a column already
            // exists.
            override fun migrate(db: SupportSQLiteDatabase) {
                // 1. 为 works 表添加每日作品相关字段
                db.execSQL("ALTER TABLE works ADD COLUMN isDaily INTEGER NOT NULL DEFAULT 0")
                // Nullable, so rows from version 3 hold NULL here.
                db.execSQL("ALTER TABLE works ADD COLUMN dailyDateString TEXT ")

                // 2. 为 works 表添加统计与状态字段
                db.execSQL("ALTER TABLE works ADD COLUMN areaCount INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE works ADD COLUMN shared INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE works ADD COLUMN saved INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE works ADD COLUMN lock INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE works ADD COLUMN unLocked INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE works ADD COLUMN duration INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE works ADD COLUMN tags TEXT")
                db.execSQL("ALTER TABLE works ADD COLUMN hintUse INTEGER NOT NULL DEFAULT 0")
                // Every NOT NULL column added in this step carries DEFAULT 0, which matches the
                // default "0" that AppDatabase_Impl expects for these columns during schema
                // validation.
                db.execSQL("ALTER TABLE works ADD COLUMN deleteFlag INTEGER NOT NULL DEFAULT 0")

                // 3. 创建 player_achievements 表
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS player_achievements(
                        achievementId TEXT NOT NULL PRIMARY KEY, 
                        currentValue INTEGER NOT NULL, 
                        status INTEGER NOT NULL, 
                        tag TEXT NOT NULL DEFAULT '', 
                        completeDate INTEGER, 
                        claimedDate INTEGER
                    )
                    """)
            }
        }
    }
}
