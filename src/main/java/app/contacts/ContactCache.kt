/*
 * Shares one nullable map of contacts, keyed by nullable integer ids.
 */
package app.contacts

import com.quadarix.bobbleapp.model.ContactData

object ContactCache {
    @JvmStatic
    var contacts: HashMap<Int?, ContactData?>? = null
}
