package popup

/**
 * The side of the keyboard's top bar that a strip popup opens from.
 */
enum class SotdSource {
    LEFT, RIGHT
}
