/*
 * Reads a title and a link from two input fields. When both are filled in, it opens
 * PreviewActivity with them. The title is checked before the link, so each tap shows at most one
 * toast.
 */
package com.raldelor.shiyi.module.share.articleshare

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseFragment
import com.raldelor.shiyi.utils.ToastUtil

class CopyLinkShareFragment : BaseFragment() {
    override fun getLayoutRes() = R.layout.share_articel_copy_link_share_fragment

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setListener() {
        super.setListener()
        view!!.findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val inputTitle=view!!.findViewById<EditText>(R.id.edt_title)
            // Trimming means a field that holds only spaces counts as empty.
            val title=inputTitle.text.toString().trim()
            val inputLink=view!!.findViewById<EditText>(R.id.edt_link)
            val link=inputLink.text.toString().trim()
            if (title.isEmpty()){
                ToastUtil.showToast("请输入标题")
                return@setOnClickListener
            }
            if (link.isEmpty()){
                ToastUtil.showToast("请输入链接")
                return@setOnClickListener
            }
            // The values go under the keys "title" and "link", so the screen that receives them
            // must read those exact keys.
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("link", link)
            val intent = Intent(this.activity, PreviewActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }
}
