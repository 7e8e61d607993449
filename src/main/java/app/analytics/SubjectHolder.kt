package app.analytics

import cl.b_2
import cl.d_2

class SubjectHolder {
    /**
     * Each SubjectHolder instance gets its own subject from b_2.P().
     */
    private val subject: d_2<Boolean> = b_2.P()
}
