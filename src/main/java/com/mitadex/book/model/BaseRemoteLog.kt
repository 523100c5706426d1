/*
 * Analytics event body posted through RemoteApiService.postEvent. Gson turns each private field
 * into a JSON key named exactly as declared, which mixes snake_case and camelCase keys such as
 * log_num and androidApi. Callers supply the event, app, device and network values, while three
 * constant fields tag every event with a product, library and project id. hasUid reports whether a
 * usable user id is present.
 */
package com.mitadex.book.model

/**
 * log_num defaults to 1 when omitted. res, from and uid are the only nullable values, and by
 * default Gson leaves null ones out of the body.
 */
class BaseRemoteLog(
    private val type: String
    , private val res: String?
    , private val from: String?
    , private val position: Int
    , private val log_num: Int = 1
    ,private val uid:String?
    , private val version_name: String
    ,private val version_code:Int,
    private val androidApi:Int,
    private val days:Long
    ,private val device:String,
    private val model:String,
    private val manufacturer:String,
    private val bad_device:Boolean
    ,private val low_device:Boolean,
    private val content_group:String,
    private val network:String,
    private val lang:String

) {
    /**
     * Constant fields still serialize, so each body carries prod "number", library_name "android"
     * and project_id 1.
     */
    private val prod = "number"
    private val library_name = "android"
    private val project_id = 1

    /**
     * True only for a non-null uid with a visible character. For example, null, "" and "   " all
     * give false, while "u1" gives true.
     */
    fun hasUid() = uid?.isNotBlank()?:false

    /**
     * Compares all twenty-one fields, the constants included. Since those always match between
     * constructed instances, only the eighteen constructor values can differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseRemoteLog) return false

        if (type != other.type) return false
        if (res != other.res) return false
        if (from != other.from) return false
        if (position != other.position) return false
        if (prod != other.prod) return false
        if (library_name != other.library_name) return false
        if (log_num != other.log_num) return false
        if (project_id != other.project_id) return false
        if (uid != other.uid) return false
        if (version_name != other.version_name) return false
        if (version_code != other.version_code) return false
        if (androidApi != other.androidApi) return false
        if (days != other.days) return false
        if (device != other.device) return false
        if (model != other.model) return false
        if (manufacturer != other.manufacturer) return false
        if (bad_device != other.bad_device) return false
        if (low_device != other.low_device) return false
        if (content_group != other.content_group) return false
        if (network != other.network) return false
        if (lang != other.lang) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (res?.hashCode() ?: 0)
        result = 31 * result + (from?.hashCode() ?: 0)
        result = 31 * result + position
        result = 31 * result + prod.hashCode()
        result = 31 * result + library_name.hashCode()
        result = 31 * result + log_num
        result = 31 * result + project_id
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + version_name.hashCode()
        result = 31 * result + version_code
        result = 31 * result + androidApi
        // The Long is folded in through its own hashCode, while Int fields are added directly. The
        // Boolean fields also go through hashCode.
        result = 31 * result + days.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + bad_device.hashCode()
        result = 31 * result + low_device.hashCode()
        result = 31 * result + content_group.hashCode()
        result = 31 * result + network.hashCode()
        result = 31 * result + lang.hashCode()
        return result
    }

    override fun toString(): String {
        return "BaseRemoteLog(type=$type, res=$res, from=$from, position=$position, prod=$prod, library_name=$library_name, log_num=$log_num, project_id=$project_id, uid=$uid, version_name=$version_name, version_code=$version_code, androidApi=$androidApi, days=$days, device=$device, model=$model, manufacturer=$manufacturer, bad_device=$bad_device, low_device=$low_device, content_group=$content_group, network=$network, lang=$lang)"
    }

}
