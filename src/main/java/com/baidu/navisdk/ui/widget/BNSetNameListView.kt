/*
 * Combines a name text field, capped at four characters, with a horizontal list of suggested
 * names; picking a suggestion copies it into the field and then notifies the caller. The layout is
 * inflated into this view before the field and list are looked up, so both properties are ready
 * once construction finishes.
 */
package com.baidu.navisdk.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.widget.adapter.BNSetNameAdapter
import com.baidu.navisdk.util.common.NameInputFilters

import java.util.ArrayList

class BNSetNameListView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {
    val mLayout: View =
        LayoutInflater.from(context).inflate(R.layout.nsdk_layout_name_set_list, this)
    val mNameListView: RecyclerView = mLayout.findViewById(R.id.name_list)
    val mInputView: EditText = mLayout.findViewById(R.id.name_input)

    init {
        // Character filtering comes from NameInputFilters; the length cap is enforced separately
        // by the watcher below.
        mInputView.filters = arrayOf(NameInputFilters.filter.create())
        mInputView.addTextChangedListener(object : TextWatcher {
            // Length of the text as last reported by onTextChanged, which runs before
            // afterTextChanged for the same edit.
            private var count: Int = 0
            override fun afterTextChanged(editable: Editable?) {
                editable!!.let {
                    // 最多保留4个字符
                    if (this.count > 4) {
                        // Typing a fifth character gives count 5, so delete(4, 5) keeps the first
                        // four; the deletion fires the watcher again with count 4, which stops the
                        // cycle.
                        it.delete(4, this.count)
                    }
                    if (it.isNotEmpty()) {
                        // Moves the cursor back to the end after any truncation.
                        mInputView.setSelection(it.length)
                    }
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                charSequence!!.let {
                    this.count = it.length
                }
            }
        })
        mNameListView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    fun getInputView() = mInputView

    fun getName() = mInputView.text.toString()

    /**
     * Replaces any earlier adapter; on a click, setText passes through the same four-character
     * watcher before callback.onClick runs.
     */
    fun setData(data: ArrayList<String>, callback: LabelClickCallback) {
        val adapter = BNSetNameAdapter(context, data, object : BNSetNameAdapter.OnNameClickListener {
            override fun onNameClick(name: CharSequence) {
                mInputView.setText(name)
                callback.onClick()
            }
        })
        mNameListView.adapter = adapter
    }

    interface LabelClickCallback {
        fun onClick()
    }
}
