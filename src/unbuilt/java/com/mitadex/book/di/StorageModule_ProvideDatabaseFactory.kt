package com.mitadex.book.di

import android.content.Context
import androidx.room.Room
import com.mitadex.book.data.AppDatabase
import dagger.internal.Factory
import modules.StorageModule

class StorageModule_ProvideDatabaseFactory : Factory<AppDatabase> {
    override fun get(): AppDatabase {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun provideDatabase(instance: StorageModule, appContext: Context): AppDatabase {
            // Every migration must be registered here. Room refuses to open an older database file
            // that has no migration path to the current version.
            return Room.databaseBuilder(appContext, AppDatabase::class.java, "art_number_coloring.db")
                .addMigrations(AppDatabase.firstMigration, AppDatabase.secondMigration, AppDatabase.thirdMigration)
                .build()
        }
    }
}
