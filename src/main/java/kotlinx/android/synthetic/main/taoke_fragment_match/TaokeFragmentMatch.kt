// The view accessors that kotlin-android-extensions would generate for the match page's layout
// (that compiler plugin does not run here): each view by its id, looked up in the fragment's view.
// The import names taoke_fragment_match; the page inflates res/layout/valvozo_fragment_match.xml.
// Used by MatchRankingFragment.
package kotlinx.android.synthetic.main.taoke_fragment_match

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valvozo.R

private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

val Fragment.valvozo_match_avatar: ImageView get() = find(R.id.valvozo_match_avatar)

val Fragment.valvozo_match_countdown_days: TextView get() = find(R.id.valvozo_match_countdown_days)

val Fragment.valvozo_match_countdown_desc: TextView get() = find(R.id.valvozo_match_countdown_desc)

val Fragment.valvozo_match_countdown_hours: TextView get() = find(R.id.valvozo_match_countdown_hours)

val Fragment.valvozo_match_countdown_minutes: TextView get() = find(R.id.valvozo_match_countdown_minutes)

val Fragment.valvozo_match_countdown_seconds: TextView get() = find(R.id.valvozo_match_countdown_seconds)

val Fragment.valvozo_match_fullscreen: FrameLayout get() = find(R.id.valvozo_match_fullscreen)

val Fragment.valvozo_match_head: ImageView get() = find(R.id.valvozo_match_head)

val Fragment.valvozo_match_head2: ImageView get() = find(R.id.valvozo_match_head2)

val Fragment.valvozo_match_invite_bg: TextView get() = find(R.id.valvozo_match_invite_bg)

val Fragment.valvozo_match_layout: LinearLayout get() = find(R.id.valvozo_match_layout)

val Fragment.valvozo_match_material: TextView get() = find(R.id.valvozo_match_material)

val Fragment.valvozo_match_mine_bg: ImageView get() = find(R.id.valvozo_match_mine_bg)

val Fragment.valvozo_match_mine_direct: TextView get() = find(R.id.valvozo_match_mine_direct)

val Fragment.valvozo_match_mine_indirect: TextView get() = find(R.id.valvozo_match_mine_indirect)

val Fragment.valvozo_match_mine_layout: FrameLayout get() = find(R.id.valvozo_match_mine_layout)

val Fragment.valvozo_match_mine_total: TextView get() = find(R.id.valvozo_match_mine_total)

val Fragment.valvozo_match_nickname: TextView get() = find(R.id.valvozo_match_nickname)

val Fragment.valvozo_match_notice_countdown: LinearLayout get() = find(R.id.valvozo_match_notice_countdown)

val Fragment.valvozo_match_notice_desc: TextView get() = find(R.id.valvozo_match_notice_desc)

val Fragment.valvozo_match_notice_layout: LinearLayout get() = find(R.id.valvozo_match_notice_layout)

val Fragment.valvozo_match_notice_title: TextView get() = find(R.id.valvozo_match_notice_title)

val Fragment.valvozo_match_notice_total: TextView get() = find(R.id.valvozo_match_notice_total)

val Fragment.valvozo_match_notice_total_unit: TextView get() = find(R.id.valvozo_match_notice_total_unit)

val Fragment.valvozo_match_ranking: TextView get() = find(R.id.valvozo_match_ranking)

val Fragment.valvozo_match_ranking_award: TextView get() = find(R.id.valvozo_match_ranking_award)

val Fragment.valvozo_match_ranking_desc: TextView get() = find(R.id.valvozo_match_ranking_desc)

val Fragment.valvozo_match_ranking_layout: LinearLayout get() = find(R.id.valvozo_match_ranking_layout)

val Fragment.valvozo_match_ranking_money: TextView get() = find(R.id.valvozo_match_ranking_money)

val Fragment.valvozo_match_ranking_order: TextView get() = find(R.id.valvozo_match_ranking_order)

val Fragment.valvozo_match_ranking_recycler: RecyclerView get() = find(R.id.valvozo_match_ranking_recycler)

val Fragment.valvozo_match_rule_details: TextView get() = find(R.id.valvozo_match_rule_details)

val Fragment.valvozo_match_rule_help: TextView get() = find(R.id.valvozo_match_rule_help)

val Fragment.valvozo_match_rule_layout: LinearLayout get() = find(R.id.valvozo_match_rule_layout)

val Fragment.valvozo_match_share: TextView get() = find(R.id.valvozo_match_share)

val Fragment.valvozo_match_winner_layout: LinearLayout get() = find(R.id.valvozo_match_winner_layout)

val Fragment.valvozo_match_winner_order_one: TextView get() = find(R.id.valvozo_match_winner_order_one)

val Fragment.valvozo_match_winner_order_title: TextView get() = find(R.id.valvozo_match_winner_order_title)

val Fragment.valvozo_match_winner_order_two: TextView get() = find(R.id.valvozo_match_winner_order_two)
