package app.compat.factory

/** A factory picked by SDK level (see app.compat.SdkVersionFactory). */
interface Factory
