/*
 * Shows a list of device settings in a RecyclerView using three row kinds: a switch row, plus a
 * choice row and a string row that both inflate the string layout. setSettings replaces the held
 * list and redraws everything. getItemViewType classifies each item, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder classifies the item again so it can cast the holder.
 * Every row sends its setting to the click callback given at construction.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.interfaces.DeviceSettingImpl
import kotlinx.android.synthetic.main.item_devicesetting_string.view.*
import kotlinx.android.synthetic.main.item_devicesetting_switch.view.*
import unnamed.isChoice as isSlider
import unnamed.isString
import unnamed.isSwitch
import unnamed.safeText as setSafeText

class DeviceSettingsAdapter(context: Context, val click: (settingBean: DeviceSettingImpl) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter's own list: setSettings copies the caller's items into it, so later edits to the
     * caller's list appear only after another setSettings call.
     */
    private val settings = arrayListOf<DeviceSettingImpl>()
    /**
     * Created on first use, which is the first onCreateViewHolder call.
     */
    private val inflate by lazy { LayoutInflater.from(context) }

    fun setSettings(datas: MutableList<DeviceSettingImpl>) {
        settings.clear()
        settings.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The checks run in order, so an item matching several predicates gets the first match:
        // slider, then string, then switch.
        return if (settings[position].isSlider()) {
            TYPE_SLIDER
        } else if (settings[position].isString()) {
            TYPE_STRING
        } else if (settings[position].isSwitch()) {
            TYPE_SWITCH
        } else {
            TYPE_STRING
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SWITCH -> {
                SwitchHolder(inflate.inflate(R.layout.item_devicesetting_switch, group, false))
            }
            TYPE_SLIDER -> {
                // Choice rows reuse the string layout and differ from string rows only in how they
                // are bound.
                ChoiceHolder(inflate.inflate(R.layout.item_devicesetting_string, group, false))
            }
            TYPE_STRING -> {
                StringHolder(inflate.inflate(R.layout.item_devicesetting_string, group, false))
            }
            else -> {
                StringHolder(inflate.inflate(R.layout.item_devicesetting_string, group, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return settings.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is computed again from the same position, so each cast matches the holder made
        // for that type, provided the list only changes through setSettings.
        when (getItemViewType(position)) {
            TYPE_SWITCH -> {
                (holder as SwitchHolder).bind(settings[position], position)
            }
            TYPE_SLIDER -> {
                (holder as ChoiceHolder).bind(settings[position], position)
            }
            TYPE_STRING -> {
                (holder as StringHolder).bind(settings[position], position)
            }
        }
    }

    inner class SwitchHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(setting: DeviceSettingImpl, position: Int) {
            val name = itemView.findViewById<TextView>(R.id.switchTitleTv)
            name.text = setting.settingName()
            // The old listener is removed first; otherwise setting isChecked on a recycled view
            // would fire the previous row's listener and send that row's stale setting to click.
            itemView.optionSwitch.setOnCheckedChangeListener(null)
            itemView.optionSwitch.isChecked = setting.isChecked()
            // The new checked state is ignored, so the callback gets only the setting and must
            // read or flip its state itself.
            itemView.optionSwitch.setOnCheckedChangeListener { _, _ ->
                click.invoke(setting)
            }
        }
    }

    inner class StringHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(setting: DeviceSettingImpl, position: Int) {
            itemView.stringTitleTv.setSafeText(setting.settingName())
            itemView.stringDesTv.setSafeText(setting.showValue())
            itemView.setOnClickListener {
                click.invoke(setting)
            }
        }
    }

    inner class ChoiceHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(setting: DeviceSettingImpl, position: Int) {
            itemView.stringTitleTv.setSafeText(setting.settingName())
            // The value is assigned directly here, unlike the title, which goes through
            // setSafeText.
            itemView.stringDesTv.text = setting.showValue()
            itemView.setOnClickListener {
                click.invoke(setting)
            }
        }
    }

    companion object {
        /**
         * These are view type ids, and they only need to be distinct.
         */
        const val TYPE_STRING = 2
        const val TYPE_SWITCH = 0
        const val TYPE_SLIDER = 1
    }

}
