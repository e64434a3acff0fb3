/*
 * Tests preference-backed delegated properties: Settings declares them through PreferenceProperty
 * (delegate, toPreferenceState) and SP (migrate, nullable), each keyed by a lambda. Values are
 * written through one Settings and read through a new one, so they must come from the stored
 * preferences. UtilsConfig.init runs before each test.
 */
package com.zx.common.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreferenceStoreTest {

    /** Settings as the app keeps them; each instance opens the stores anew. */
    class Settings {
        /**
         * The default is true, so reading false back proves the write was kept.
         */
        var agreed: Boolean by PreferenceProperty({ "agreed" }, Boolean::class.javaObjectType, true).delegate()
        var session: String by PreferenceProperty({ "session" }, String::class.java, "").toPreferenceState()
        var account: String? by SP({ "account" }, String::class.java).migrate()
        /**
         * A nullable Long with no default; the second test checks it reads back as the number 1234
         * and not another type.
         */
        var shownAt: Long? by SP({ "shown_at" }, Long::class.java).nullable()
    }

    @Before
    fun setUp() {
        UtilsConfig.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun valuesReadBackWhenTheStoresAreReopened() {
        Settings().apply {
            agreed = false
            session = "s-1"
            account = "a-1"
        }
        // A fresh instance opens the stores anew, so nothing comes from the first instance's
        // delegates.
        val reopened = Settings()
        assertEquals(false, reopened.agreed)
        assertEquals("s-1", reopened.session)
        assertEquals("a-1", reopened.account)
    }

    @Test
    fun aNumberKeptWithoutADefaultReadsBackAsANumber() {
        Settings().apply {
            shownAt = 1234L
        }
        val reopened = Settings()
        assertEquals(1234L, reopened.shownAt)
    }
}
