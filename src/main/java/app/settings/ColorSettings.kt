package app.settings

/** Figures about the colouring engine, reported when a page is finished. */
class ColorSettings {
    /** Sample size the page was loaded at. */
    var scale = 1
    /** The page has a full-colour picture. */
    var special = false
    /** Bytes held in textures and layer buffers. */
    var memory = 0
    var fps = 0f
    var smoothLine = false
    var animation = true
}
