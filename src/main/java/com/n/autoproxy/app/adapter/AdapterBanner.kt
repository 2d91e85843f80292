/*
 * Fills one item_banner row per Banner: the three texts come straight from the item, Picasso
 * fetches the logo, and the button starts an ACTION_VIEW intent for the item's url.
 */
package com.n.autoproxy.app.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.n.autoproxy.R
import com.n.autoproxy.app.data.model.Banner
import com.squareup.picasso.Picasso

/** A banner row: title, description, logo, and a button labelled itemName that opens the banner's url. */
class AdapterBanner : BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_banner) {
    override fun convert(holder: BaseViewHolder, item: Banner) {
        holder.setText(R.id.tv_banner_title, item.title)
        holder.setText(R.id.tv_banner_description, item.description)
        holder.setText(R.id.btn_banner, item.itemName)
        // Picasso cancels any earlier load into a recycled row's ImageView, so an older banner's
        // logo cannot land here.
        Picasso.get().load(item.logo).into(holder.getView<ImageView>(R.id.iv_banner_logo))
        holder.getView<View>(R.id.btn_banner).setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url)))
        }
    }
}
