package com.mitadex.book.activity

/** The main activity as the tab screens see it (members: those the screens call). */
interface InterfaceActivity
