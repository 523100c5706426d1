package com.mitadex.book.activity

/** An activity that hands the system-bar insets to its screens (members: those the screens call). */
interface InsetsProvider
