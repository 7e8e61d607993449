package app.analytics

/** Posted when the feeds should rebind their rows. */
class RefreshEvent
