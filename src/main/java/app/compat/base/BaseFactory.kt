package app.compat.base

import app.compat.factory.Factory

/** The factory for SDK levels no newer factory covers: it is its own factory. */
open class BaseFactory : Factory {
    open fun createFactory(): Factory = this
}
