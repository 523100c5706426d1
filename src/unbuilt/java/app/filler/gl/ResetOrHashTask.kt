package app.filler.gl

import descriptors.TypeParameter
import descriptors.TypeParameterIterator
import descriptors.internal.TypeImpl

/**
 * Kind 0 clears the renderer's dirty flag. Any other kind computes a hash of a TypeImpl.
 */
internal class ResetOrHashTask(val target: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> {
                val renderer = target as HintLutRenderer
                renderer.dirty = false
                Unit
            }
            else -> {
                // Combines the name, the type parameters and the names and kinds of all elements
                val impl = target as TypeImpl
                val params = impl.typeParams.value.contentHashCode()
                val nameHash = impl.name.hashCode() * 31 + params
                var elementNamesHash = 1
                for (item in TypeParameterIterator(impl)) {
                    // A null name counts as 0. Element order affects the result, and Int
                    // multiplication wraps on overflow.
                    elementNamesHash = (elementNamesHash * 31) + ((item as TypeParameter).name?.hashCode() ?: 0)
                }
                var elementKindsHash = 1
                for (item in TypeParameterIterator(impl)) {
                    elementKindsHash = (elementKindsHash * 31) + ((item as TypeParameter).kind?.hashCode() ?: 0)
                }
                ((nameHash * 31) + elementNamesHash) * 31 + elementKindsHash
            }
        }
}
