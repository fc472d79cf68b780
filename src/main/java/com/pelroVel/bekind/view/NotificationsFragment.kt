/*
 * Attaches an ApprovalAdapter to the recycler view in its layout and, when hosted by
 * RedeemNudgesActivity, sets that activity's toolbar title to the notifications string.
 * newInstance packs the type argument into a Bundle under the same key that onCreate reads back
 * into the type field. Setup waits for onActivityCreated so that both the inflated view and the
 * host activity exist.
 */
package com.pelroVel.bekind.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.view.adapter.ApprovalAdapter

class NotificationsFragment : Fragment() {
    private var type: String? = null

    companion object {
        fun newInstance(type: String) = NotificationsFragment().apply {
            this.arguments = Bundle().apply { putString("", type) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString("")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_share_q_r_code, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        if (activity is RedeemNudgesActivity) {
            (activity as RedeemNudgesActivity).setToolbarTitle(getString(R.string.notifications))
        }
        // If the view is gone or the layout has no recyclerView, the safe calls skip this and no
        // adapter is set.
        view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.let { it.adapter = ApprovalAdapter() }
    }
}
