/*
 * Fills one item_proxy row per ItemProxy: the link as is, and a ping text chosen by the ping
 * value.
 */
package com.n.autoproxy.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.n.autoproxy.R
import com.n.autoproxy.app.data.model.ItemProxy

/** A proxy row: its link and its ping (0 until measured, -1 when the proxy could not be reached). */
class AdapterProxies : BaseQuickAdapter<ItemProxy, BaseViewHolder>(R.layout.item_proxy) {
    override fun convert(holder: BaseViewHolder, item: ItemProxy) {
        holder.setText(R.id.tv_proxy_link, item.link)
        holder.setText(
            R.id.tv_proxy_ping, when (item.ping) {
                // 0 and -1 are markers, so only other values go through ping_ms; for example, 120
                // shows ping_ms filled with 120.
                0L -> context.getString(R.string.ping_waiting)
                -1L -> context.getString(R.string.ping_failed)
                else -> context.getString(R.string.ping_ms, item.ping)
            }
        )
    }
}
