/*
 * A callback that sets c to true on the given object.
 */
package app.filler

import of.c_2

class JsonSettings : (c_2) -> Unit {

    override operator fun invoke(json : c_2) {
        json.c = true
    }

}
