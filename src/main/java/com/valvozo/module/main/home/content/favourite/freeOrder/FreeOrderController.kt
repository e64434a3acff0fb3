/*
 * Builds the free-order screen's Epoxy models from state that setGoods and setMasterCode fill in:
 * a title bar, a mentor banner, a vertical carousel, and a share button. The carousel holds the
 * header, the goods rows, the rules title and the rules text. setGoods replaces the goods and
 * texts and then asks Epoxy to rebuild, so buildModels reads these fields fresh on each rebuild.
 * Clicks on the mentor banner, each goods row and the share button run inside
 * ApiInterface.runChecked. They then hand the work to the fragment, FavouriteOrderHelper or the
 * master-code callback.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.graphics.drawable.ShapeDrawable
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelGroup
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.epoxy.view.freeOrder.FreeOrderHeaderViewModel
import com.valvozo.epoxy.view.freeOrder.FreeOrderMentorView
import com.valvozo.epoxy.view.freeOrder.FreeOrderMentorViewModel
import com.valvozo.epoxy.view.freeOrder.FreeOrderPartTitleViewModel
import com.valvozo.epoxy.view.freeOrder.ProgressGoodsItemViewModel
import com.valvozo.epoxy.view.freeOrder.SingleButtonView
import com.valvozo.epoxy.view.freeOrder.SingleButtonViewModel
import com.valvozo.epoxy.view.freeOrder.SingleTextViewModel
import com.valvozo.epoxy.view.freeOrder.VerticalCarouselModel
import com.valvozo.model.FreeOrderGoodsDto
import com.valvozo.model.FreeOrderResult
import com.valvozo.view.title.LeftBackCenterTextTitleViewModel
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.getColor
import com.zx.common.utils.getDrawable

class FreeOrderController(val fragment: FreeOrderFragment) : EpoxyController() {
    companion object {
        private const val KEY_BAR = "KEY_BAR"
        private const val KEY_DESCRIPTION_RULE = "KEY_DESCRIPTION_RULE"
        private const val KEY_HEADER = "KEY_HEADER"
        private const val KEY_MENTOR = "KEY_MENTOR"
        private const val KEY_SHARE = "KEY_SHARE"
        private const val KEY_TITLE_PART = "KEY_TITLE_PART"

    }

    /**
     * Empty until setGoods or setMasterCode supplies a code; the mentor click checks it for
     * emptiness before doing anything else.
     */
    private var masterCode = ""
    private var headerDesc = ""
    private var headerTip = ""
    private var rules = ""
    /**
     * Starts as a no-op, so mentor clicks before setCopyMasterCodeCallback do nothing with the
     * code.
     */
    private var masterCodeCallback: (String) -> Unit = EmptyMasterCodeCallback.EMPTY_CALLBACK
    /**
     * Goods rows in display order; setGoods clears and refills it, and the share button passes it
     * whole.
     */
    private val list = ArrayList<FreeOrderGoodsDto>()

    fun setCopyMasterCodeCallback(callback: (String) -> Unit) {
        masterCodeCallback = callback;
    }

    fun setMasterCode(masterCode: String?) {
        // A null argument keeps the current code, unlike setGoods, which turns a null code into an
        // empty string.
        this.masterCode = masterCode ?: this.masterCode
    }

    fun setGoods(data: FreeOrderResult) {
        list.clear()
        list.addAll(data.result)
        // Null fields from the result are stored as empty strings.
        this.masterCode = data.masterCode ?: ""
        this.headerDesc = data.desc ?: ""
        this.rules = data.rules ?: ""
        this.headerTip = data.tips ?: ""
        // Only schedules buildModels, so the fields above must be set before this call for the
        // rebuild to see them.
        requestModelBuild()
    }

    override fun buildModels() {
        buildWithStub()
    }

    private fun buildWithStub() {
        val layoutId = R.layout.valvozo_layout_free_order_view_stub
        // Four slots for the group's children in stub order; each must be filled below, because
        // requireNoNulls at the end throws on a null.
        var models = arrayOfNulls<EpoxyModel<*>>(4)
        LeftBackCenterTextTitleViewModel().apply {
            id(KEY_BAR)
            setTitle("新人免单")
            setLeftClickListener(BackClickListener.BACK_CLICK_LISTENER)
            setBackgroundResource(R.color.valvozo_white)
        }.let { ms ->
            models[0] = ms
        }
        FreeOrderMentorViewModel().apply {
            id(KEY_MENTOR)
            setMentorClickListener(OnModelClickListener<FreeOrderMentorViewModel, FreeOrderMentorView> { model, parentView, clickedView, position ->
                ApiInterface.runChecked {
                    // With no code, the callback still receives the empty string, and nothing is
                    // copied or launched.
                    if (masterCode.isNullOrEmpty()) {
                        masterCodeCallback(masterCode)
                        return@runChecked;
                    }

                    // A null launch intent means the app with this package name cannot be started,
                    // which selects the callback branch below.
                    var intent =
                        ActivityStackManager.getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(
                                "com.tencent.mm"
                            );
                    // WeChat is not installed: leave the code to the callback
                    if (intent == null) {
                        masterCodeCallback(masterCode)
                    } else {
                        // Copies the code, posts it on the named event and shows a toast before
                        // starting the app, so the code is already on the clipboard when the app
                        // opens.
                        ExtensionsUtils.setClipBoard(masterCode, false)
                        masterCode?.let {
                            AppEventHub.get()
                                .with("valvozo_event_copy_ignore_search", String::class.java).post(it)
                        }
                        ToastHelper.showToast("导师微信已复制到粘贴板")
                        fragment.startActivity(
                            intent
                        );
                    }
                }
            })
            setBackgroundColor(getColor(R.color.valvozo_pink))
            setLeftPadding(ExtensionsUtils.dp2pxDefaultContext(10f))
            setRightPadding(ExtensionsUtils.dp2pxDefaultContext(10f))
            setTopPadding(ExtensionsUtils.dp2pxDefaultContext(8f))
            setBottomPadding(ExtensionsUtils.dp2pxDefaultContext(8f))
        }.let { mt ->
            models[1] = mt
        }
        // The bar, mentor banner and share button sit in their own stubs; everything else goes
        // inside this nested carousel.
        VerticalCarouselModel().apply {
            id("recycler")
            setPaddingDp(0)
            val mmList = ArrayList<EpoxyModel<*>>()

            FreeOrderHeaderViewModel().apply {
                id(KEY_HEADER)
                setHeaderDes(headerDesc)
                setHeaderTips(headerTip)
            }.also {
                mmList.add(it)
            }

            // The goods section title is added only when there is at least one item, while the
            // rules title below is always added.
            if (!list.isNullOrEmpty()) {
                mmList.add(FreeOrderPartTitleViewModel().apply {
                    id(KEY_TITLE_PART + "1")
                    setTopPadding(ExtensionsUtils.dp2pxDefaultContext(16f))
                    setTitle("新人免单")
                })
            }

            mmList.addAll(
                list.mapIndexed { index, freeOrderGoodsDto ->
                    ProgressGoodsItemViewModel().apply {
                        // Item ids are list positions, so a row keeps the same id only while its
                        // position in the list stays the same.
                        id(index)
                        // Each row gets its own listener objects holding its index and item, so a
                        // click acts on that row's goods without reading the model.
                        setBuyClickListener(GoodsClickListener(index,freeOrderGoodsDto,this@FreeOrderController))
                        setShareClickListener(GoodsShareListener(index,freeOrderGoodsDto,this@FreeOrderController))
                        // The commission is formatted to two decimals with formatTo; the other
                        // fields are passed through as given.
                        setSubsidy(ExtensionsUtils.formatTo(freeOrderGoodsDto.commission, 2))
                        setPrice(freeOrderGoodsDto.price)
                        setCoupon(freeOrderGoodsDto.couponAmount)
                        setMaxNumber(freeOrderGoodsDto.maxNum)
                        setSalesNumber(freeOrderGoodsDto.salesNumber)
                        setTitle(freeOrderGoodsDto.title)
                        setImageUrl(freeOrderGoodsDto.img)
                        setLeftPadding(ExtensionsUtils.dp2pxDefaultContext(10f))
                        setRightPadding(ExtensionsUtils.dp2pxDefaultContext(10f))
                        setTopPadding(ExtensionsUtils.dp2pxDefaultContext(10f))
                    }
                }
            )

            mmList.add(FreeOrderPartTitleViewModel().apply {
                id(KEY_TITLE_PART + "2")
                setTopPadding(ExtensionsUtils.dp2pxDefaultContext(22f))
                setBottomPadding(ExtensionsUtils.dp2pxDefaultContext(16f))
                setTitle("活动详细规则")
            })

            mmList.add(
                SingleTextViewModel().apply {
                    id(KEY_DESCRIPTION_RULE)
                    updateLeftPadding(ExtensionsUtils.dp2pxDefaultContext(10f))
                    updateRightPadding(ExtensionsUtils.dp2pxDefaultContext(10f))
                    updateBottomPadding(ExtensionsUtils.dp2pxDefaultContext(69f))

                    textColor(getColor(R.color.valvozo_white))
                    textSize(14f)
                    spacingMultiplier(1.3f)
                    spaceExtra(0f)
                    msg(
                        rules
                    )
                }
            )
            // The carousel children follow the order they were added: header, optional goods
            // title, goods rows, rules title, rules text.
            setModels(mmList)
        }.also {
            models[2] = it
        }

        SingleButtonViewModel().apply {
            id(KEY_SHARE)
            updateTopPadding(ExtensionsUtils.dp2pxDefaultContext(10f))
            // as? gives null when the drawable is not a ShapeDrawable, and the button then
            // receives a null background.
            background(getDrawable(R.drawable.valvozo_shape_gradient_red_rectangle) as? ShapeDrawable)
            updateBottomPadding(ExtensionsUtils.dp2pxDefaultContext(14f))
            msg("分享好友")
            buttonClickListener(OnModelClickListener<SingleButtonViewModel, SingleButtonView> { model, parentView, clickedView, position ->
               ApiInterface.runChecked {
                   // The lambda reads the list field at click time, so it submits the current
                   // goods, not a snapshot taken at this build.
                   FavouriteOrderHelper.submitOrder(list,fragment)
               }
            })
        }.also {
            models[3] = it
        }
        // requireNoNulls throws IllegalArgumentException if any slot was left null; the group then
        // places the four models into the stub layout in array order.
        EpoxyModelGroup(layoutId, *(models.requireNoNulls())).addTo(this)
    }
}
