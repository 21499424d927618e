package com.raldelor.shiyi.db.helper

import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.db.entity.MsgEntity
import com.raldelor.shiyi.db.gen.DaoSession
import com.raldelor.shiyi.db.gen.MsgEntityDao
import com.raldelor.shiyi.module.chat.bean.MsgSendStatus
import com.raldelor.shiyi.module.chat.bean.MsgType
import com.raldelor.shiyi.service.ChartUtils

/**
 * Stored chat messages. A room's messages are those with its roomNo (the other user's number)
 * that belong to the logged-in user (meNo).
 */
object MsgEntityHelper {

    var daoSession: DaoSession? = DaoHelper.daoSession
    var msgEntityDao: MsgEntityDao? = daoSession?.msgEntityDao

    fun insertOrReplace(msgEntity: MsgEntity) {
        msgEntityDao!!.insertOrReplace(msgEntity)
    }

    private fun roomQuery(roomNo: String) = msgEntityDao!!.queryBuilder()
            .where(MsgEntityDao.Properties.RoomNo.eq(roomNo))
            .where(MsgEntityDao.Properties.MeNo.eq(CommonVariable.user?.userNo))

    /**
     * One page of the room, newest first: at most GET_CHART_MSG_DB_PAGE_SIZE messages, older than
     * lastMsgId when it is given.
     */
    fun getRoomMessageByPage(roomNo: String, lastMsgId: Long?): List<MsgEntity>? {
        val query = roomQuery(roomNo)
        if (lastMsgId != null) query.where(MsgEntityDao.Properties.MsgId.lt(lastMsgId))
        return query.orderDesc(MsgEntityDao.Properties.MsgId)
                .limit(ChartUtils.GET_CHART_MSG_DB_PAGE_SIZE)
                .list()
    }

    fun getAllMsgUnRead(roomNo: String): Int {
        return roomQuery(roomNo)
                .where(MsgEntityDao.Properties.MsgStatus.eq(MsgSendStatus.UNREAD.name))
                .count().toInt()
    }

    fun getRoomLastMessage(roomNo: String): MsgEntity? {
        return roomQuery(roomNo).orderDesc(MsgEntityDao.Properties.MsgId).limit(1).unique()
    }

    fun deleteAllMsg(roomNo: String) {
        msgEntityDao!!.deleteInTx(roomQuery(roomNo).list())
    }

    /** Received messages of the room that are still UNREAD become READ. */
    fun updateAllMsgToRead(roomNo: String) {
        val unRead = roomQuery(roomNo)
                .where(MsgEntityDao.Properties.MsgStatus.eq(MsgSendStatus.UNREAD.name))
                .list()
        for (msgEntity in unRead) msgEntity.msgStatus = MsgSendStatus.READ.name
        msgEntityDao!!.updateInTx(unRead)
    }

    /** An UNREAD message becomes READ; a message in another state keeps it. */
    fun updateMsgToRead(msgEntity: MsgEntity) {
        if (MsgSendStatus.UNREAD.name == msgEntity.msgStatus) {
            msgEntity.msgStatus = MsgSendStatus.READ.name
            msgEntityDao!!.insertOrReplace(msgEntity)
        }
    }

    /**
     * A new message of mine to the room, SENDING, stamped with the server time. For a text the
     * content is msgText; for a file it is localFilePath until the upload gives its URL.
     */
    fun getBaseSendMsgEntity(roomNo: String?, type: MsgType, msgText: String?, localFilePath: String?,
                             msgAttr: String?, meNo: String?, meName: String?, meHeadUrl: String?): MsgEntity {
        val now = ChartUtils.getThisServerTime()
        return MsgEntity().apply {
            this.msgId = now
            this.roomNo = roomNo
            this.meNo = meNo
            this.userNo = meNo
            this.userName = meName
            this.userHeadUrl = meHeadUrl
            this.msgText = msgText
            this.localFilePath = localFilePath
            this.msgType = type.name
            this.msgStatus = MsgSendStatus.SENDING.name
            this.msgAttr = msgAttr
            this.isMe = 1
            this.msgTime = now
            this.msgGroup = ChartUtils.getThisChartGroup()
        }
    }
}
