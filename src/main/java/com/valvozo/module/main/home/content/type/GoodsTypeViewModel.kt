/*
 * A view model that loads goods lists from the API page by page and publishes them through
 * goodsLiveData. The filter values (platform, is9, type, name) and the page counter live in the
 * view model's saved state through property delegates, each keyed by its property name. refresh()
 * restarts at page 1 and replaces the list, and loadMore() appends the next page. A generation
 * counter makes sure that only responses from the newest refresh change the list, the page number
 * or the loading flag. fetchGoods() reads the current filters and pageNo when it runs and picks
 * the endpoint from them.
 */
package com.valvozo.module.main.home.content.type

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.BaseResponse
import com.valvozo.common.withApi
import com.valvozo.model.Goods
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.module.common.Platform2
import com.valvozo.util.handle
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.isNotEmpty
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class GoodsTypeViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    /**
     * The consumer passed here is an empty lambda, so the delegate gets no extra setup step for
     * the live data it returns.
     */
    private val goodsLiveDelegate = GoodsLiveDataDelegate {}
    val goodsLiveData by goodsLiveDelegate
    /**
     * Each of these filter properties is read from and written to saved state on every access,
     * under keys such as "platform", "is9", "type" and "name".
     */
    private val platformDelegate = PlatformDelegate(Platform2.NONE)
    internal var platform by platformDelegate
    private val is9Delegate = Is9Delegate(false)
    internal var is9 by is9Delegate
    private val typeDelegate = TypeDelegate(0)
    internal var type by typeDelegate
    private val nameDelegate = NameDelegate("")
    internal var name by nameDelegate
    /**
     * pageNo holds the next page to request, starting at 1; it is private, so only refresh() and
     * loadMore() move it.
     */
    private val pageNoDelegate = PageNoDelegate(1)
    private var pageNo by pageNoDelegate
    /**
     * The page size is a fixed 20 and is kept out of saved state.
     */
    private val pageSize = 20

    override fun checkSaveState(isInitialize: Boolean): Boolean {
        // The result is true only when both conditions hold: this is the initializing call and the
        // goods live data is not empty.
        return goodsLiveData.isNotEmpty() && isInitialize
    }

    fun loadMore() {
        // Only one loadMore runs at a time; the flag is cleared below on both success and failure,
        // unless a refresh started meanwhile and clears it itself, so a failed request does not
        // block later ones.
        if (loading) {
            return
        }
        loading = true
        // The generation is captured before launching, so a refresh() that starts while this
        // request is in flight makes this result stale.
        val current = generation
        launchOnBackground {
            showLoading()
            try {
                val response = fetchGoods()
                if (response.isSuccess && current == generation) {
                    // A new mutable copy of the current list is built and posted, rather than the
                    // existing list instance being changed.
                    val goods = goodsLiveData.value?.toMutableList() ?: mutableListOf()
                    goods.addAll(response.result.orEmpty())
                    goodsLiveData.postValue(goods)
                    // Only advance the page when the server returned more items
                    if (!response.result.isNullOrEmpty()) {
                        pageNo++
                    }
                }
            } catch (e: Throwable) {
                e.handle()
                // On failure the current items are posted again as a copy, so observers get a
                // callback without losing what they already show.
                if (current == generation) goodsLiveData.postValue(goodsLiveData.value?.toMutableList() ?: emptyList())
            }
            hideLoading()
            if (current == generation) loading = false
        }
    }

    fun refresh() {
        // Incrementing first invalidates every request already in flight; their `current ==
        // generation` checks then fail.
        val current = ++generation
        pageNo = 1
        // This sets loading even while an older loadMore is running; that older call will not
        // clear the flag because its generation no longer matches.
        loading = true
        launchOnBackground {
            showLoading()
            try {
                val response = fetchGoods()
                if (response.isSuccess && current == generation) {
                    goodsLiveData.postValue(response.result.orEmpty())
                    // Unlike loadMore, this advances to page 2 even when page 1 came back empty.
                    pageNo++
                }
            } catch (e: Throwable) {
                e.handle()
                // A failed refresh clears the list instead of keeping the old items.
                if (current == generation) goodsLiveData.postValue(emptyList())
            }
            hideLoading()
            if (current == generation) loading = false
        }
    }

    /**
     * Both refresh() and loadMore() set this flag, but only loadMore() checks it before starting.
     */
    var loading = false

    /**
     * Volatile because the background coroutines read it to compare with the generation they
     * captured.
     */
    @Volatile
    private var generation = 0

    /**
     * Example: with type = -1 and is9 = false, platform TM gives "5" and an unlisted platform
     * gives "6"; with is9 = true the result is "4" whatever the platform is.
     */
    private fun getDefaultType(): String {
        return if (type < 0) {
            if (is9) {
                "4"
            } else {
                when (platform) {
                    Platform2.JD -> "1"
                    Platform2.TM -> "5"
                    Platform2.TB -> "6"
                    Platform2.PDD -> "2"
                    else -> "6"
                }
            }
        } else {
            "6"
        }
    }


    /**
     * A negative type sends the request to the default list with the code from getDefaultType();
     * otherwise the platform picks the endpoint, and is9 is sent as 1 or 0.
     */
    internal suspend fun fetchGoods(): BaseResponse<List<Goods>> = withApi {
        if (type < 0) {
            getDefaultGoodsList2(
                type = getDefaultType(),
                pageSize = pageSize,
                pageNo = pageNo
            )
        } else {
            when (platform) {
                Platform2.JD -> {
                    // For JD and PDD, name goes in as the first positional argument and type goes
                    // in as optId in string form.
                    getJDGoodsList2(
                        name,
                        optId = type.toString(),
                        pageSize = pageSize,
                        is99 = if (is9) 1 else 0,
                        pageNo = pageNo
                    )
                }
                Platform2.PDD -> {
                    getPDDGoodsList2(
                        name,
                        pageSize = pageSize,
                        optId = type.toString(),
                        is99 = if (is9) 1 else 0,
                        pageNo = pageNo
                    )
                }
                // With no platform selected, the product search is sent with the platform string
                // "all".
                Platform2.NONE -> {
                    getProductItems2(
                        keyWord = name,
                        optId = type.toString(),
                        pageNo = pageNo,
                        pageSize = pageSize,
                        is99 = if (is9) 1 else 0,
                        platform = "all"
                    )
                }
                else -> {
                    // Any other platform is sent to the same product search, using that platform's
                    // own value string.
                    getProductItems2(
                        keyWord = name,
                        optId = type.toString(),
                        pageNo = pageNo,
                        pageSize = pageSize,
                        is99 = if (is9) 1 else 0,
                        platform = platform.value
                    )
                }
            }
        }
    }

    /**
     * The delegate keeps the MutableLiveData it was last given, so that later reads can be served
     * from it.
     */
    internal class GoodsLiveDataDelegate(consumer: (MutableLiveData<List<Goods>>) -> Unit) :
        ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<Goods>>> {
        private val consumer: (MutableLiveData<List<Goods>>) -> Unit = consumer
        private var element: MutableLiveData<List<Goods>>? = null

        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<List<Goods>> {
            return readGoodsLiveData(thisRef, property)
        }

        private fun readGoodsLiveData(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<List<Goods>> {
            // The previously cached element is passed back to savedLiveData on each read, and
            // whatever comes back replaces the cache.
            val element =
                savedLiveData(thisRef, consumer, property, Goods::class.java, this.element)
            this.element = element
            return element
        }
    }

    // Each delegate below reads its value from the saved state and stores the default on first access.
    internal class NameDelegate(private val defaultValue: String) :
        ReadWriteProperty<ScopedViewModel, String> {
        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): String {
            return readStored(thisRef, property)
        }

        override fun setValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>,
            value: String
        ) {
            writeStored(thisRef, property, value)
        }

        private fun readStored(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): String {
            // A failing read is handled and then treated like a missing value, so the getter never
            // throws and falls back to the default.
            var stored = try {
                thisRef.savedState.get<String>(property.name)
            } catch (e: Throwable) {
                e.handle()
                null
            }
            if (stored == null) {
                stored = defaultValue
                try {
                    // The default is written back so that the next read finds it in saved state;
                    // if this write fails, the default is still returned.
                    thisRef.savedState[property.name] = stored
                } catch (e: Throwable) {
                    e.handle()
                }
            }
            return stored
        }

        private fun writeStored(
            thisRef: ScopedViewModel,
            property: KProperty<*>,
            value: String
        ) {
            try {
                // A failing write is handled and dropped, so the property can keep its old stored
                // value without the caller ever knowing.
                thisRef.savedState[property.name] = value
            } catch (e: Throwable) {
                e.handle()
            }
        }
    }

    internal class TypeDelegate(private val defaultValue: Int) :
        ReadWriteProperty<ScopedViewModel, Int> {
        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): Int {
            return readStored(thisRef, property)
        }

        override fun setValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>,
            value: Int
        ) {
            writeStored(thisRef, property, value)
        }

        private fun readStored(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): Int {
            var stored = try {
                // Stored under "type"; a negative value makes fetchGoods use the default-list
                // endpoint.
                thisRef.savedState.get<Int>(property.name)
            } catch (e: Throwable) {
                e.handle()
                null
            }
            if (stored == null) {
                stored = defaultValue
                try {
                    thisRef.savedState[property.name] = stored
                } catch (e: Throwable) {
                    e.handle()
                }
            }
            return stored
        }

        private fun writeStored(thisRef: ScopedViewModel, property: KProperty<*>, value: Int) {
            try {
                thisRef.savedState[property.name] = value
            } catch (e: Throwable) {
                e.handle()
            }
        }
    }

    internal class Is9Delegate(private val defaultValue: Boolean) :
        ReadWriteProperty<ScopedViewModel, Boolean> {
        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): Boolean {
            return readStored(thisRef, property)
        }

        override fun setValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>,
            value: Boolean
        ) {
            writeStored(thisRef, property, value)
        }

        private fun readStored(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): Boolean {
            var stored = try {
                // Stored under "is9"; fetchGoods turns it into the is99 flag, 1 or 0, and
                // getDefaultType() uses it to choose "4".
                thisRef.savedState.get<Boolean>(property.name)
            } catch (e: Throwable) {
                e.handle()
                null
            }
            if (stored == null) {
                stored = defaultValue
                try {
                    thisRef.savedState[property.name] = stored
                } catch (e: Throwable) {
                    e.handle()
                }
            }
            return stored
        }

        private fun writeStored(
            thisRef: ScopedViewModel,
            property: KProperty<*>,
            value: Boolean
        ) {
            try {
                thisRef.savedState[property.name] = value
            } catch (e: Throwable) {
                e.handle()
            }
        }
    }

    internal class PlatformDelegate(private val defaultValue: Platform2) :
        ReadWriteProperty<ScopedViewModel, Platform2> {
        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): Platform2 {
            return readStored(thisRef, property)
        }

        override fun setValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>,
            value: Platform2
        ) {
            writeStored(thisRef, property, value)
        }

        private fun readStored(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): Platform2 {
            var stored = try {
                // Falls back to Platform2.NONE when nothing is stored, so fetchGoods then queries
                // all platforms.
                thisRef.savedState.get<Platform2>(property.name)
            } catch (e: Throwable) {
                e.handle()
                null
            }
            if (stored == null) {
                stored = defaultValue
                try {
                    // Platform2 is written to saved state directly, so the enum value itself is
                    // what gets stored.
                    thisRef.savedState[property.name] = stored
                } catch (e: Throwable) {
                    e.handle()
                }
            }
            return stored
        }

        private fun writeStored(thisRef: ScopedViewModel, property: KProperty<*>, value: Platform2) {
            try {
                thisRef.savedState[property.name] = value
            } catch (e: Throwable) {
                e.handle()
            }
        }
    }

    internal class PageNoDelegate(private val defaultValue: Int) :
        ReadWriteProperty<ScopedViewModel, Int> {
        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): Int {
            return readStored(thisRef, property)
        }

        override fun setValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>,
            value: Int
        ) {
            writeStored(thisRef, property, value)
        }

        private fun readStored(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): Int {
            var stored = try {
                // Stored under "pageNo"; when no value exists yet, reads start at the default of 1
                // given in the constructor.
                thisRef.savedState.get<Int>(property.name)
            } catch (e: Throwable) {
                e.handle()
                null
            }
            if (stored == null) {
                stored = defaultValue
                try {
                    thisRef.savedState[property.name] = stored
                } catch (e: Throwable) {
                    e.handle()
                }
            }
            return stored
        }

        private fun writeStored(thisRef: ScopedViewModel, property: KProperty<*>, value: Int) {
            try {
                // Each pageNo++ in refresh() or loadMore() reads and then writes through this
                // delegate, so the counter goes to saved state on every increment.
                thisRef.savedState[property.name] = value
            } catch (e: Throwable) {
                e.handle()
            }
        }
    }
}
