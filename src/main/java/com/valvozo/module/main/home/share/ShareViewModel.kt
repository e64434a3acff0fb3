/*
 * Holds the state of the goods-share screen as LiveData: the share text, the share content built
 * from the chosen text parts (goods link, download link, invite code), the image list with its
 * selection, and the part labels. Setting goodsInfo posts the labels by platform, restores the
 * persisted part selection and records the platform. initialize() must come after that, since it
 * builds the text, images and content and then posts ready. Sharing and saving hand the selected
 * plain image URLs, the first selected poster URL and the current share content to the share
 * helpers.
 */
package com.valvozo.module.main.home.share

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.welmetro.recycler.DataWrapper
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.common.ApiInterface
import com.valvozo.fans.ShareGoodsImageItem
import com.valvozo.model.GoodsDetail
import com.valvozo.model.GoodsImageShareDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.module.base.launchOnThisMain
import com.valvozo.share.ShareTarget
import com.valvozo.share.shareGoodsInfo
import com.valvozo.share.shareGoodsPoster
import com.valvozo.share.shareGoodsToChannel
import com.valvozo.util.subtractFormatted
import com.zx.common.utils.PreferenceProperty
import com.zx.common.utils.getString
import com.zx.common.utils.launchThisOnBackground

class ShareViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {

    private val shareText = MutableLiveData<String?>()
    private val imageList = MutableLiveData<List<DataWrapper<*>>>()
    private val shareContent = MutableLiveData<String?>()
    private val ready = MutableLiveData<Boolean>()
    private val selectedCount = MutableLiveData<Int>()
    /**
     * Non-poster image URLs paired with the index of the tapped image among them, posted by
     * shareImage.
     */
    private val urlsAndIndex = MutableLiveData<Pair<List<String>, Int>>()
    private val goodsLink = MutableLiveData<String?>()
    private val downloadLink = MutableLiveData<String?>()
    private val inviteCode = MutableLiveData<String?>()
    private val copyComment = MutableLiveData<String?>()
    private val includeGoods = MutableLiveData<Boolean>()
    private val includeDownload = MutableLiveData<Boolean>()
    private val includeInvite = MutableLiveData<Boolean>()
    /**
     * Each getter returns the backing MutableLiveData itself, so callers can observe and also post
     * to it.
     */
    fun getShareText(): MutableLiveData<String?> {
        return shareText
    }

    fun getImageList(): MutableLiveData<List<DataWrapper<*>>> {
        return imageList
    }

    fun getShareContent(): MutableLiveData<String?> {
        return shareContent
    }

    fun getReady(): MutableLiveData<Boolean> {
        return ready
    }

    fun getSelectedCount(): MutableLiveData<Int> {
        return selectedCount
    }

    fun getUrlsAndIndex(): MutableLiveData<Pair<List<String>, Int>> {
        return urlsAndIndex
    }

    fun getGoodsLink(): MutableLiveData<String?> {
        return goodsLink
    }

    fun getDownloadLink(): MutableLiveData<String?> {
        return downloadLink
    }

    fun getInviteCode(): MutableLiveData<String?> {
        return inviteCode
    }

    fun getCopyComment(): MutableLiveData<String?> {
        return copyComment
    }

    fun getIncludeGoods(): MutableLiveData<Boolean> {
        return includeGoods
    }

    fun getIncludeDownload(): MutableLiveData<Boolean> {
        return includeDownload
    }

    fun getIncludeInvite(): MutableLiveData<Boolean> {
        return includeInvite
    }

    /**
     * When non-null, loadImages uses this as the image URL list in place of goodsInfo.images.
     */
    var selectedIndexList: List<String>? = null
    /**
     * When set, buildShareText returns this unchanged and ignores the goods data.
     */
    var cachedShareText: String? = null

    /**
     * The setter posts labels, syncs selection flags and sets platform only for a non-null value.
     * Assigning null clears the field but leaves the posted values and platform as they were.
     */
    var goodsInfo: GoodsDetail? = null
        set(value) {
            if (value != null) {
                when (PlatformUtils.findPlatform(value.platform)) {
                    // Taobao and Tmall goods get the taoPsw label for part 0; all other platforms
                    // get the goodsLink label.
                    Platform2.TB, Platform2.TM -> {
                        goodsLink.postValue(getString(R.string.taoPsw))
                        downloadLink.postValue(getString(R.string.downloadLink))
                        inviteCode.postValue(getString(R.string.inviteCode))
                    }
                    else -> {
                        goodsLink.postValue(getString(R.string.goodsLink))
                        downloadLink.postValue(getString(R.string.downloadLink))
                        inviteCode.postValue(getString(R.string.inviteCode))
                    }
                }
                updateSelectionFlags()
                platform = PlatformUtils.findPlatform(value.platform)
                when (platform) {
                    Platform2.JD, Platform2.PDD -> copyComment.postValue(getString(R.string.copyComment) + "")
                    else -> copyComment.postValue(getString(R.string.copyComment) + "")
                }
            }
            field = value
        }
    /**
     * Stays NONE until goodsInfo is set; buildShareText checks it to decide whether to append
     * goodsUrl.
     */
    private var platform = Platform2.NONE
    /**
     * Image entries shared by the list UI. Selection flags are changed on these objects in place,
     * and loadImages replaces the contents.
     */
    private val images = ArrayList<GoodsImageShareDto>()
    private val imageBinder = ShareGoodsImageItem(this)
    /**
     * Preference-backed list of selected part indexes stored as strings, defaulting to ["0"], so
     * the choice persists beyond this ViewModel.
     */
    private val selectionStore =
        PreferenceProperty(SelectionKeyProvider("key_share_goods_selection_index"), List::class.java, arrayListOf("0")).toPreferenceState()
    /**
     * Every read and write of selectedIndexes goes through the preference state.
     */
    private var selectedIndexes by selectionStore

    /**
     * Supplies the fixed preference key as a function, the form PreferenceProperty takes.
     */
    private class SelectionKeyProvider(val key: String) : () -> String {
        override fun invoke(): String {
            return key
        }
    }

    // "0": goods link, "1": download link, "2": invite code
    private fun updateSelectionFlags() {
        // An empty stored selection is reset to goods link only. In this branch only includeGoods
        // is posted.
        if (selectedIndexes.isEmpty()) {
            selectedIndexes = arrayListOf("0")
            includeGoods.postValue(true)
        } else {
            includeGoods.postValue(selectedIndexes.contains("0"))
            includeDownload.postValue(selectedIndexes.contains("1"))
            includeInvite.postValue(selectedIndexes.contains("2"))
        }
    }

    /**
     * Goods link (0) and download link (1) cannot both be off: either one is removed only while
     * the other is selected. The invite code (2) toggles freely. For example, with ["0"],
     * toggle(0) leaves the selection as it is. With ["0","1"], toggle(0) gives ["1"]. Any other
     * index changes nothing but still persists and rebuilds the content.
     */
    fun toggleSelection(index: Int) {
        val selected = selectedIndexes.toMutableList()
        when (index) {
            0 -> {
                if (selected.contains(index.toString())) {
                    if (selected.contains("1")) {
                        selected.remove(index.toString())
                        includeGoods.postValue(false)
                    }
                } else {
                    selected.add(index.toString())
                    includeGoods.postValue(true)
                }
            }
            1 -> {
                if (selected.contains(index.toString())) {
                    if (selected.contains("0")) {
                        selected.remove(index.toString())
                        includeDownload.postValue(false)
                    }
                } else {
                    selected.add(index.toString())
                    includeDownload.postValue(true)
                }
            }
            2 -> {
                if (selected.contains(index.toString())) {
                    selected.remove(index.toString())
                    includeInvite.postValue(false)
                } else {
                    selected.add(index.toString())
                    includeInvite.postValue(true)
                }
            }
        }
        // Persisting before rebuilding matters because buildShareContent reads selectedIndexes.
        selectedIndexes = selected
        updateShareContent()
    }

    /**
     * A poster entry is rendered and shared through shareGoodsPoster on a background coroutine
     * tied to the view, and only once goodsInfo is set. Other entries post the plain URLs and the
     * tapped one's position among them. With images [poster, A, B], tapping B posts ([A, B], 1).
     */
    fun shareImage(view: View, imageShareDto: GoodsImageShareDto) {
        if (imageShareDto.isShouldDecode()) {
            goodsInfo?.let { goodsInfo ->
                view.launchThisOnBackground {
                    shareGoodsPoster(view, goodsInfo, imageShareDto.url)
                }
            }
        } else {
            val selectedUrls = images.filter { !it.isShouldDecode() }
            postUrlsAndIndex(selectedUrls.map { it.url }, selectedUrls.indexOf(imageShareDto))
        }
    }

    fun toggleImageSelection(imageShareDto: GoodsImageShareDto) {
        if (images.isNotEmpty()) {
            val selectedImageList = images.filter { it.isSelected() }
            // The index is the entry's position among selected images; -1 means it is not selected
            // yet, so it gets selected. The first selected entry cannot be deselected while it is
            // the only one (a toast shows instead). Every other selected entry is simply
            // deselected.
            when (val indexInSelectedList = selectedImageList.indexOf(imageShareDto)) {
                in Int.MIN_VALUE..-1 -> imageShareDto.setSelected(true)
                0 -> if (selectedImageList.size == 1) {
                    showToast("")
                } else {
                    imageShareDto.setSelected(false)
                    selectedImageList[1].setSelected(true)
                }
                else -> imageShareDto.setSelected(false)
            }
            // The count and the rewrapped list are reposted after every change, because the flags
            // were changed on the shared objects.
            selectedCount.postValue(images.count { it.isSelected() })
            imageList.postValue(DataWrapper.wrapList(imageBinder, images))
        }
    }

    private fun postUrlsAndIndex(urls: List<String>, index: Int) {
        urlsAndIndex.postValue(urls to index)
    }

    fun initialize() {
        // Without goods data nothing is built and ready is never posted.
        if (goodsInfo == null) return
        updateShareText()
        loadImages()
        updateShareContent()
        ready.postValue(true)
    }

    /**
     * Empty URLs are dropped. The entry at source position 0 becomes a selected poster, so an
     * empty first URL leaves no poster. tbGoodsPic becomes the single selected poster only when
     * both URL lists are null, not merely empty. If everything is null, the previous images
     * remain.
     */
    private fun loadImages() {
        ((selectedIndexList ?: goodsInfo?.images)?.mapIndexedNotNull { index, url ->
            when {
                url.isEmpty() -> null
                index == 0 -> GoodsImageShareDto(url, shouldDecode = true, isSelected = true)
                else -> GoodsImageShareDto(url)
            }
        } ?: goodsInfo?.tbGoodsPic?.let {
            arrayListOf(GoodsImageShareDto(it, true, true))
        })?.let {
            this.images.clear()
            this.images.addAll(it)
        }
        imageList.postValue(DataWrapper.wrapList(imageBinder, images))
        selectedCount.postValue(images.count { it.isSelected() })
    }

    private fun updateShareText() {
        shareText.postValue(buildShareText(goodsInfo))
    }

    /**
     * Lines are the title, the price with the yuan label, then the price minus couponAmount with
     * the label, and goodsUrl only for PDD and JD. This relies on platform, which the goodsInfo
     * setter sets. With no cache and null info, the result is null.
     */
    fun buildShareText(info: GoodsDetail?): String? {
        return cachedShareText ?: info?.let {
            buildString {
                append(it.title)
                append("\n")
                append("")
                append(it.price)
                append(getString(R.string.yuan))
                append("\n")

                append("")
                append(it.price.subtractFormatted(it.couponAmount))
                append(getString(R.string.yuan))
                append("\n")

                if (platform == Platform2.PDD || platform == Platform2.JD) {
                    append("")
                    append(it.goodsUrl)
                }
            }
        }
    }

    /**
     * Parts are appended in the fixed order 0, 1, 2, whatever order they were toggled in. Part 1
     * is a fixed label followed by the encoded user info.
     */
    private fun buildShareContent(info: GoodsDetail?): String? {
        return info?.let {
            buildString {
                if (selectedIndexes.contains("0"))
                    append(it.tpwDesc)
                        .append("\n")
                if (selectedIndexes.contains("1"))
                    append("\u3010\u4e0b\u8f7d\u94fe\u63a5\u3011")
                        .append(WebUrls.getEncodedUserInfo())
                        .append("\n")
                if (selectedIndexes.contains("2"))
                    append("")
                        .append(ApiInterface.userDetailInfo?.inviteCode)
            }
        }
    }

    private fun updateShareContent() {
        shareContent.postValue(buildShareContent(goodsInfo))
    }

    /** 分享到微信好友：所选图片交给微信分享，分享文案复制到剪贴板 */
    fun shareToFriend(view: View) = shareTo(ShareTarget.FRIEND, view)

    /** 分享到朋友圈：复制文案、保存图片后由用户确认分享 */
    fun shareToTimeline(view: View) = shareTo(ShareTarget.PYQ, view)

    /**
     * This does nothing without goods data. The text callback reads shareContent when the helper
     * invokes it, not when sharing starts.
     */
    private fun shareTo(target: ShareTarget, view: View) {
        val goods = goodsInfo ?: return
        launchOnThisMain {
            shareGoodsToChannel(target, view, goods, getSelectedUrls(), getFirstSelectedUrl()) {
                setTextCallback { shareContent.value.orEmpty() }
            }
        }
    }

    /** 保存所选图片（海报与商品图），分享文案复制到剪贴板 */
    fun saveImages(view: View) {
        // The toast appears only when the helper reports the images were saved.
        val goods = goodsInfo ?: return
        launchOnThisMain {
            val saved = shareGoodsInfo(view, goods, getSelectedUrls(), getFirstSelectedUrl()) {
                setTextCallback { shareContent.value.orEmpty() }
            }
            if (saved) showToast("图片已保存到相册")
        }
    }

    /**
     * The first image that is both a poster and selected, or null when there is none.
     */
    fun getFirstSelectedUrl() = images.firstOrNull { it.isShouldDecode() && it.isSelected() }?.url

    /**
     * Selected non-poster image URLs, in list order.
     */
    fun getSelectedUrls() = images.filter { it.isSelected() && !it.isShouldDecode() }.map { it.url }
}
