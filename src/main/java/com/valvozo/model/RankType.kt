/*
 * Ranking kinds, each pairing a display label with a numeric code, where None uses -1.
 */
package com.valvozo.model

enum class RankType(val text: String, val type: Int) {
    Hot("今日爆款", 2), SalesToday("实时销量榜", 1), SalesBefore("昨日爆单榜", 3), Indices("出单指数榜", 4), None("", -1)
}
