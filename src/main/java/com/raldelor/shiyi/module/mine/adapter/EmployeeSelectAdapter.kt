/*
 * Shows a checkbox list of employees and tracks which rows are ticked. The ticks are kept in a map
 * keyed by adapter position, and every change reports the new count through a callback. The caller
 * registers that callback with setOnCheckedCountListener and reads checkedMap to learn which rows
 * are selected.
 */
package com.raldelor.shiyi.module.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.raldelor.shiyi.R
import com.raldelor.shiyi.bean.mine.EmployeeListBean
import com.raldelor.shiyi.utils.loadImg

import kotlinx.android.synthetic.main.mine_employee_list_item.view.*

class EmployeeSelectAdapter(val list: List<EmployeeListBean.ChildrenRespEntitiesBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Holds only ticked positions, since unticking removes the key. Its size is therefore the
    // checked count: ticking rows 0 and 3 gives size 2, and unticking 3 gives 1.
    val checkedMap: MutableMap<Int, Boolean> = mutableMapOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context.applicationContext).inflate(R.layout.mine_employee_list_item, parent, false)
        return EmployeeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val childrenBean = list[position]
        // Any userType other than the two known values shows an empty label.
        var userType = when (childrenBean.userType) {
            "DIRECTOR" -> {
                "总监账号"
            }
            "ADVISER" -> {
                "顾问账号"
            }
            else -> ""
        }
        holder.itemView.tv_employee_name.text = childrenBean.name
        holder.itemView.tv_account_type.text = userType
        holder.itemView.img_head.loadImg(childrenBean.headimgurl)
        // The tag is set before isChecked because a recycled view still has its previous listener.
        // That listener then reads the new position and only re-records the state this position
        // already has.
        holder.itemView.checkbox.tag = position
        // Positions missing from the map show as unticked.
        holder.itemView.checkbox.isChecked = checkedMap[position] ?: false
        // A fresh listener replaces the old one on each bind. The index comes from the tag, not
        // from the captured position.
        holder.itemView.checkbox.setOnCheckedChangeListener { p0, p1 ->
            val index = p0!!.tag as Int
            if (p1) {
                checkedMap[index] = true
            } else {
                checkedMap.remove(key = index)
            }
            // This can also fire while a row is being bound.
            onCount(checkedMap.size)
        }
        // A row tap only flips the checkbox, so the map and count update through the listener
        // above.
        holder.itemView.setOnClickListener {
            holder.itemView.checkbox.isChecked = !holder.itemView.checkbox.isChecked
        }
    }

    // Defaults to a no-op, so toggling before a listener is registered is harmless.
    private var onCount: (Int) -> Unit = {}

    fun setOnCheckedCountListener(on: (Int) -> Unit) {
        onCount = on
    }

    class EmployeeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
