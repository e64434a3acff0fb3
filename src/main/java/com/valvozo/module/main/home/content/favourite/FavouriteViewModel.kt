/*
 * A view model for a favourites home tab that loads banners, icons and a paged goods list from the
 * API into LiveData. The selected platform picks the goods source: TB uses the sales-top ranking
 * for the current rank type, and any other platform uses the default goods list with a type code.
 * refresh runs all three loads at once behind one loading indicator, while reloadGoods and
 * loadMoreGoods reach the same two goods paths. Both paths share currentPageNum and build the list
 * through appendGoods. The delegates bind the LiveData and the page number to saved-state keys
 * named after each property.
 */
package com.valvozo.module.main.home.content.favourite

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.withApi
import com.valvozo.model.BannerData
import com.valvozo.model.Goods
import com.valvozo.model.HomeIcon
import com.valvozo.model.RankType
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.module.common.Platform2
import com.valvozo.util.handle
import com.valvozo.util.savedLiveData
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.runOnBackground
import kotlinx.coroutines.async
import kotlin.reflect.KProperty
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty

internal class FavouriteViewModel(
  application: Application,
  savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle) {
  val platformLiveData by PlatformLiveDelegate()
  val bannerLiveData by BannerLiveDelegate()
  val iconLiveData by IconLiveDelegate()
  val goodsLiveData by GoodsLiveDelegate()
  val taoBaoTypeLiveData by TaoBaoTypeLiveDelegate()
  /**
   * Next page to request, kept in saved state under the key "currentPageNum" and starting at 1.
   */
  private var currentPageNum by PageNumDelegate(1)
  private val goodsLock = Any()
  /**
   * Holds the last list built, because postValue delivers later and goodsLiveData.value can still
   * lack a page that was just appended.
   */
  private var latestGoods: List<Goods>? = null

  private fun getPlatformOrDefault() = platformLiveData.value ?: Platform2.TB

  private fun getTaoBaoTypeOrDefault() = taoBaoTypeLiveData.value ?: RankType.Hot

  /**
   * Maps JD to "1" and PDD to "2"; every other platform, TB included, gets "6".
   */
  private fun getType(): String {
    val platform = getPlatformOrDefault()
    return when (platform) {
      Platform2.JD -> "1"
      Platform2.PDD -> "2"
      else -> "6"
    }
  }

  /**
   * The three loads run in parallel, and hideLoading waits for all of them to finish.
   */
  fun refresh() {
    launchOnBackground {
      showLoading()
      val bannerJob = async { loadBanners() }
      val iconJob = async { loadIcons() }
      val goodsJob = async { loadGoods() }
      bannerJob.await()
      iconJob.await()
      goodsJob.await()
      hideLoading()
    }
  }

  fun reloadGoods() {
    val platform = getPlatformOrDefault()
    when (platform) {
      Platform2.TB -> launchTaoBaoGoods(true)
      else -> launchPlatformGoods(true)
    }
  }

  internal suspend fun loadGoods() {
    val platform = getPlatformOrDefault()
    when (platform) {
      Platform2.TB -> loadTaoBaoGoods(true)
      else -> loadPlatformGoods(true)
    }
  }

  /**
   * Requests the page after the last one that returned items and appends it, with no loading
   * indicator.
   */
  fun loadMoreGoods() {
    val platform = getPlatformOrDefault()
    when (platform) {
      Platform2.TB -> launchTaoBaoGoods(false)
      else -> launchPlatformGoods(false)
    }
  }

  /**
   * The loading indicator is shown only for a reload, so paging in more items stays silent.
   */
  private fun launchTaoBaoGoods(reload: Boolean) {
    launchOnBackground {
      if (reload) showLoading()
      loadTaoBaoGoods(reload)
      if (reload) hideLoading()
    }
  }

  /**
   * A reload starts again at page 1 and replaces the list. On an unsuccessful result or an
   * exception, an empty page is appended, so a reload clears the list while a load-more keeps the
   * current one.
   */
  internal suspend fun loadTaoBaoGoods(reload: Boolean) {
    if (reload) {
      currentPageNum = 1
    }

    try {
      val goods = withApi { getSalesTopList2(getTaoBaoTypeOrDefault().type, pageNo = currentPageNum) }
      if (goods.isSuccess) {
        appendGoods(goods.result.orEmpty(), reload)

        // The page advances only when items came back. For example, if page 3 is empty,
        // currentPageNum stays 3 and the next load-more asks for page 3 again.
        if (!goods.result.isNullOrEmpty()) {
          currentPageNum++
        }
      } else {
        appendGoods(emptyList(), reload)
      }
    } catch (th: Throwable) {
      th.handle(this)
      appendGoods(emptyList(), reload)
    }
  }

  private fun launchPlatformGoods(reload: Boolean) {
    launchOnBackground {
      if (reload) showLoading()
      loadPlatformGoods(reload)
      if (reload) hideLoading()
    }
  }

  /**
   * Same flow as loadTaoBaoGoods, but it calls the default goods endpoint with the code from
   * getType.
   */
  internal suspend fun loadPlatformGoods(reload: Boolean) {
    if (reload) {
      currentPageNum = 1
    }

    try {
      val goods = withApi { getDefaultGoodsList2(getType(), pageNo = currentPageNum) }
      if (goods.isSuccess) {
        appendGoods(goods.result.orEmpty(), reload)

        if (!goods.result.isNullOrEmpty()) {
          currentPageNum++
        }
      } else {
        appendGoods(emptyList(), reload)
      }
    } catch (th: Throwable) {
      th.handle(this)
      appendGoods(emptyList(), reload)
    }
  }

  private fun appendGoods(list: List<Goods>, reload: Boolean) {
    synchronized(goodsLock) {
      // latestGoods is null until the first append, so the first load-more builds on the LiveData
      // value instead. For example, 20 existing items plus a page of 20 gives 40.
      val next = if (reload) list else (latestGoods ?: goodsLiveData.value.orEmpty()) + list
      latestGoods = next
      goodsLiveData.postValue(next)
    }
  }

  /**
   * Null icons are dropped. An unsuccessful result posts an empty list, but an exception leaves
   * the previous icons in place.
   */
  internal suspend fun loadIcons() {
    runOnBackground {
      try {
        val icons = withApi { getIconSetting2("homeIcon") }
        if (icons.isSuccess) {
          iconLiveData.postValue(icons.result.orEmpty().filterNotNull())
        } else {
          iconLiveData.postValue(emptyList())
        }
      } catch (cause: Throwable) {
        cause.handle()
      }
    }
  }

  /**
   * An unsuccessful result posts an empty list, and an exception keeps the previous banners.
   */
  internal suspend fun loadBanners() {
    runOnBackground {
      try {
        val banners = withApi { getBannerSettings2("android", "homeBanner") }
        if (banners.isSuccess) {
          bannerLiveData.postValue(banners.result.orEmpty())
        } else {
          bannerLiveData.postValue(emptyList())
        }
      } catch (th: Throwable) {
        th.handle()
      }
    }
  }

  // Keeps the live data from the first lookup and hands it back to the saved-state helper on later reads.
  private open class SavedLiveDelegate<E>(
    private val clazz: Class<E>,
    private val consumer: (MutableLiveData<*>) -> Unit
  ) : ReadOnlyProperty<ScopedViewModel, MutableLiveData<List<E>>> {
    /**
     * Cached after the first read so that later reads pass the same instance back into
     * savedLiveData.
     */
    private var liveData: MutableLiveData<List<E>>? = null

    override fun getValue(
      thisRef: ScopedViewModel,
      property: KProperty<*>
    ): MutableLiveData<List<E>> {
      val data = savedLiveData(thisRef, consumer, property, clazz, liveData)
      liveData = data
      return data
    }
  }

  /**
   * The consumer defaults to a no-op.
   */
  private class BannerLiveDelegate(consumer: (MutableLiveData<*>) -> Unit = {}) :
    SavedLiveDelegate<BannerData>(BannerData::class.java, consumer)

  private class IconLiveDelegate(consumer: (MutableLiveData<*>) -> Unit = {}) :
    SavedLiveDelegate<HomeIcon>(HomeIcon::class.java, consumer)

  private class GoodsLiveDelegate(consumer: (MutableLiveData<*>) -> Unit = {}) :
    SavedLiveDelegate<Goods>(Goods::class.java, consumer)

  private class PlatformLiveDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<Platform2>> {
    override fun getValue(
      thisRef: ScopedViewModel,
      property: KProperty<*>
    ): MutableLiveData<Platform2> {
      // If the saved-state lookup fails, the error is handled and a plain MutableLiveData is
      // returned instead.
      val liveData = runCatching { thisRef.savedState.getLiveData<Platform2>(property.name) }
        .onFailure { it.handle() }
        .getOrNull() ?: MutableLiveData()

      // An empty value is seeded with TB, so observers never see null.
      if (liveData.value == null) {
        liveData.value = Platform2.TB
      }

      return liveData
    }
  }

  private class TaoBaoTypeLiveDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<RankType>> {
    override fun getValue(
      thisRef: ScopedViewModel,
      property: KProperty<*>
    ): MutableLiveData<RankType> {
      val liveData = runCatching { thisRef.savedState.getLiveData<RankType>(property.name) }
        .onFailure { it.handle() }
        .getOrNull() ?: MutableLiveData()

      // An empty value is seeded with Hot, matching getTaoBaoTypeOrDefault.
      if (liveData.value == null) {
        liveData.value = RankType.Hot
      }

      return liveData
    }
  }

  private class PageNumDelegate(private val defaultValue: Any) : ReadWriteProperty<ScopedViewModel, Int> {
    override fun getValue(
      thisRef: ScopedViewModel,
      property: KProperty<*>
    ): Int {
      // If the key is missing, the default is written into saved state so that later reads find
      // it.
      val data = runCatching { thisRef.savedState.get<Any>(property.name) }
        .onFailure { it.handle() }
        .getOrNull()
        ?: defaultValue.also {
          runCatching { thisRef.savedState[property.name] = it }
            .onFailure { th -> th.handle() }
        }

      // Casting to Number accepts whatever numeric type was stored.
      return (data as Number).toInt()
    }

    override fun setValue(
      thisRef: ScopedViewModel,
      property: KProperty<*>,
      value: Int
    ) {
      // A failed write is only handled, so the page number keeps its old value.
      runCatching { thisRef.savedState[property.name] = value }
        .onFailure { it.handle() }
    }
  }
}
