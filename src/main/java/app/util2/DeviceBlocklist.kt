/*
 * Holds one reassignable set of lowercase device model names for other code to test names against.
 */
package app.util2

object DeviceBlocklist {
    /**
     * Because it is a set, the repeated "m2003j15sc" entry is stored once. Membership is exact and
     * case-sensitive, so "Moto E13" matches only after it is lowercased to "moto e13". Being a
     * var, the whole set can be replaced at run time.
     */
    var blockedDevices: Set<String> = setOf(
        "lenovo tb-x306f",
        "moto g pure",
        "moto e(7) power",
        "moto e(7)",
        "moto e6s",
        "moto e6 play",
        "moto g(6) play",
        "zte blade l220",
        "zte blade a3 2020",
        "zte blade a3 2020ru",
        "lm-k410",
        "nokia c01 plus",

        "m2006c3lg",
        "220233l2g",
        "m2006c3li",
        "m2006c3lvg",
        "senifone s1.",
        "m2006c3lii",

        "lenovo tb-x505f",
        "moto g(7) play",

        "zte blade l9",
        "moto g(8) play",
        "moto g(8) plus",
        "zte blade l210",

        "m2003j15sc",
        "23026rn54g",
        "23028rn4dg",
        "23028rn4di",
        "m2003j15sc",
        "mrd-lx1",
        "mrd-lx3",
        "moto e13",

        "m2006c3mng",
        "lm-k200",
        "220733sg",
        "220733sl",

        "lenovo tb-x606f",

        "22126rn91y",
        "jkm-lx3",
        "ane-lx1",

        "m2006c3mg",

        "moto g(60)",
        "tb310fu",
        "moto e22",

        "redmi note 8",
        "sm-a107m",
        "sm-a107f",
        "cph2579",

        "moto g(9) play",
        "m2004j19c",
        "sm-a022m",
        "sm-a022g",

        "moto e(7i) power",
    )
}
