/*
 * Keeps the running Application in a companion field, null until its onCreate runs.
 */
package com.gartavio.imagetocatalogue.base

import android.app.Application

class AppController :Application(){

    override fun onCreate() {
        super.onCreate()
        appController=this
    }
    companion object{
        var appController:AppController?=null
    }
}
