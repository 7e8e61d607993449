package app.compat.modern

import app.compat.factory.Factory

/** The factory for API level 24 and above. */
class ModernFactory : Factory
