/*
 * Profile header view that inflates its layout and exposes setters for the avatar, the user name,
 * two level labels with icons, the visibility of the level group and a click listener. Child views
 * are found lazily, after init has inflated the layout. The avatar loads through Glide,
 * circle-cropped, with a default portrait. Level numbers are mapped through fromTtlyValue or
 * fromYpgValue to icon resources, which are drawn at the start of the matching label.
 */
package com.valvozo.epoxy.view.life

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.module.common.fromTtlyValue
import com.valvozo.module.common.fromYpgValue

class LifeHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Each lazy view is found once, on first access, by its id in the inflated layout.
     */
    private val imageHeaderLazy by lazy { findImageHeader() }
    private val userNameLazy by lazy { findUserName() }
    private val levelNameLazy by lazy { findLevelName() }
    private val memberLevelNameLazy by lazy { findMemberLevelName() }
    private val groupLevelLazy by lazy { findGroupLevel() }
    
    init {
        inflate(context, R.layout.valvozo_epoxy_life_header, this)
    }
    
    private fun findImageHeader(): ImageView {
        return findViewById(R.id.imageHeader)
    }
    private fun findUserName(): TextView {
        return findViewById(R.id.tvUserName)
    }
    private fun findLevelName(): TextView {
        return findViewById(R.id.tvLifeLevelName)
    }
    
    private fun findMemberLevelName(): TextView {
        return findViewById(R.id.tvMemberLevelName)
    }
    
    private fun findGroupLevel(): Group {
        return findViewById(R.id.groupLevel)
    }
    
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
    }
    
    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
    }
    
    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
    }
    
    /**
     * The same default portrait shows while the image loads and when the load fails.
     */
    fun setHeader(url: String?) {
        Glide.with(this).load(url)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.valvozo_head_portrait)
            .error(R.drawable.valvozo_head_portrait)
            .into(imageHeaderLazy)
    }
    
    fun setUserName(name: CharSequence?) {
        // A null name shows a dash placeholder, not empty text. setMemberLevelName instead passes
        // null straight through.
        userNameLazy.text = name ?: "--------"
    }
    
    fun setLifeLevel(lifeLevel: Int) {
        // The 0s leave the top, right and bottom drawables empty, so only the start icon from the
        // mapped level shows.
        levelNameLazy.setCompoundDrawablesWithIntrinsicBounds(lifeLevel.fromTtlyValue().getLifeLevelIcon(), 0, 0, 0)
    }
    
    fun setUserLevelName(lifeLevelName: CharSequence?) {
        // This writes to the same tvLifeLevelName view as setLifeLevel; one sets the text and the
        // other the icon, so neither call overwrites the other.
        levelNameLazy.text = lifeLevelName ?: ""
    }
    
    
    fun setMemberLevel(memberLevel: Int) {
        // Same pattern as setLifeLevel, but the member label's icon is mapped with fromYpgValue.
        memberLevelNameLazy.setCompoundDrawablesWithIntrinsicBounds(memberLevel.fromYpgValue().getMemberIcon(), 0, 0, 0)
    }
    
    fun setMemberLevelName(memberLevelName: CharSequence?) {
        memberLevelNameLazy.text = memberLevelName
    }
    
    
    fun setOnUserClickListener(listener: OnClickListener?) {
        // The listener is set on the whole header, so a tap anywhere in the header fires it, not
        // just a tap on the name.
        this.setOnClickListener(listener)
    }
    
    fun setUserLevelVisible(visible: Boolean) {
        // Setting visibility on the Group shows or hides all the views it references together.
        groupLevelLazy.isVisible = visible
    }
}
