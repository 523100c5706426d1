/*
 * Dagger factory for the Room database. get() takes a Context from the injected provider and
 * passes it to provideDatabase, which builds a new instance on every call.
 */
package com.mitadex.book.di

import android.content.Context
import androidx.room.Room
import com.mitadex.book.data.AppDatabase
import dagger.internal.Factory
import javax.inject.Provider

class StorageModule_ProvideDatabaseFactory(private val appContextProvider: Provider<Context>) : Factory<AppDatabase> {
    override fun get(): AppDatabase {
        return provideDatabase(appContextProvider.get())
    }

    companion object {
        @JvmStatic
        fun create(appContextProvider: Provider<Context>) = StorageModule_ProvideDatabaseFactory(appContextProvider)

        @JvmStatic
        fun provideDatabase(appContext: Context): AppDatabase {
            // Room chains these steps to lift an older file one version at a time. If the stored
            // version has no path here, opening the database fails.
            return Room.databaseBuilder(appContext, AppDatabase::class.java, "art_number_coloring.db")
                .addMigrations(AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4)
                .build()
        }
    }
}
