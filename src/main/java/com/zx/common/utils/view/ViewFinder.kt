/*
 * Searches a view tree for the first view of a given class that passes a ViewFilter. It checks the
 * root first, then the root's direct children, then descends level by level. findView handles the
 * root and findViewInGroup scans one group's children. findViewInGroups walks a list of groups at
 * one depth and collects their child groups into the next depth's list, which it then recurses on.
 * The search returns as soon as a match is found, so at the same depth earlier siblings win.
 */
package com.zx.common.utils.view

import android.view.View
import android.view.ViewGroup

object ViewFinder {
    /**
     * 广度优先/自顶向下 寻找指定类型且满足过滤条件的子View
     */
    @JvmStatic
    fun <T : View> findView(rootView: View?, clazz: Class<T>, filter: ViewFilter<T>): T? {
        if (rootView == null) {
            // 无对象
            return null
        }
        if (clazz.isInstance(rootView)) {
            // 根节点是目标类型
            val viewT = clazz.cast(rootView)
            // The root failing the filter does not end the search; its children are still
            // examined.
            if (filter.test(viewT!!)) {
                // 过滤通过 寻找成功
                return viewT
            }
        }
        return if (rootView is ViewGroup) {
            // 尝试在子节点内寻找
            findViewInGroup(rootView, clazz, filter)
        } else null
        // 其余情况寻找失败
    }

    /**
     * 尝试在[ViewGroup]中寻找[Class]类型且满足[ViewFilter]条件的子[View]
     */
    @JvmStatic
    private fun <T : View> findViewInGroup(
        parent: ViewGroup,
        viewClass: Class<T>,
        filter: ViewFilter<T>
    ): T? {
        if (viewClass.isInstance(parent)) {
            // 进入此方法的组一定是不满足过滤条件的;
            // 但是 类型检验通过的组依旧有资格作为寻找结果，
            // 避免陷入寻找ViewGroup但是却忽略了ViewGroup的窘境。
            return viewClass.cast(parent)
        }
        // Child groups are collected in child order, so the next depth is scanned in the same
        // order.
        val groups: MutableList<ViewGroup> = ArrayList()
        for (index in 0 until parent.childCount) {
            val childView = parent.getChildAt(index)
            if (viewClass.isInstance(childView)) {
                // 子节点类型检查通过

                // 使用filter检查
                val targetCandidate = viewClass.cast(childView)
                if (filter.test(targetCandidate!!)) {
                    return targetCandidate
                }
            }
            if (childView is ViewGroup) {
                // 子节点是组，收集起来下一轮递归
                groups.add(childView)
            }
        }

        // 递归
        // 待寻找标签的组列表groups.size>0即非空
        return if (groups.isEmpty()) {
            null
        } else findViewInGroups(
            groups,
            ArrayList(),
            0,
            viewClass,
            filter
        )
    }

    /**
     * 在一组[ViewGroup]中寻找[Class]标签
     */
    @JvmStatic
    private fun <T : View> findViewInGroups(
        source: List<ViewGroup>, target: MutableList<ViewGroup>,
        groupIndex: Int, viewClass: Class<T>,
        filter: ViewFilter<T> = ViewFilter { true }
    ): T? {
        if (source.isEmpty()) {
            // 没有待递归组
            return null
        }
        // Once every group in source is scanned, target holds all groups one level deeper and
        // becomes the new source with a fresh target. An empty target ends the search through the
        // check above.
        if (groupIndex >= source.size) {
            // 所有组检索完成，开始下一轮递归
            return findViewInGroups(
                target,
                ArrayList<ViewGroup>(),
                0,
                viewClass,
                filter
            )
        }
        val group = source[groupIndex]
        if (viewClass.isInstance(group)) {
            // 当前组命中type

            // 检验是否符合条件
            // 检验无论结果如何 当前组元素将被跳过
            val targetCandidate = viewClass.cast(group)
            if (filter.test(targetCandidate!!)) {
                return targetCandidate
            }
        }
        for (i in 0 until group.childCount) {
            val childView = group.getChildAt(i)

            // 检查元素
            if (viewClass.isInstance(childView)) {
                // 首先过滤它的类型，确定是否命中目标

                // 再过滤状态，确定其合法性
                val targetCandidate = viewClass.cast(childView)
                if (filter.test(targetCandidate!!)) {
                    return targetCandidate
                }
            }

            // 收集符合条件的组
            // 下一轮寻找
            if (childView is ViewGroup) {
                target.add(childView)
            }
        }
        // Recursion advances one group per call, so stack depth grows with the total number of
        // groups visited.
        return findViewInGroups(
            source,
            target,
            groupIndex + 1,
            viewClass,
            filter
        )
    }
}
