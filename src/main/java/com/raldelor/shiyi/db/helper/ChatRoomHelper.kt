/*
 * Stores chat rooms through the shared DaoSession and scopes room queries to the current user's
 * number, while MsgEntityHelper handles the message rows. Writes go through insertOrReplace. all()
 * fills in each room's unread count, online state and latest message, then sorts the rooms.
 */
package com.raldelor.shiyi.db.helper

import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.db.entity.MsgEntity
import com.raldelor.shiyi.db.entity.RoomEntity
import com.raldelor.shiyi.db.gen.DaoSession
import com.raldelor.shiyi.db.gen.MsgEntityDao
import com.raldelor.shiyi.db.gen.RoomEntityDao
import com.raldelor.shiyi.service.ChartUtils
import com.raldelor.shiyi.utils.AppUtil

object ChatRoomHelper {


    var daoSession: DaoSession? = DaoHelper.daoSession;
    var roomEntityDao:RoomEntityDao?;
    var msgEntityDao:MsgEntityDao?;


    init {
        roomEntityDao=daoSession?.roomEntityDao;
        msgEntityDao=daoSession?.msgEntityDao;

    }

    fun insertOrReplace(listInfo: RoomEntity){
        roomEntityDao!!.insertOrReplace(listInfo)
    }

    fun getByRoomNo(roomNo: String): RoomEntity? {
        // Both where clauses are combined with AND, so a room is found only for the current user,
        // and unique() expects at most one match.
        return roomEntityDao?.queryBuilder()?.where(RoomEntityDao.Properties.RoomNo.eq(roomNo))?.where(RoomEntityDao.Properties.MeNo.eq(CommonVariable.user?.userNo))?.unique()
    }


    fun insertChartGroup(msgEntity: MsgEntity): Boolean {
        var b = false
        MsgEntityHelper.insertOrReplace(msgEntity)

        // 更新消息列表==========================
        val roomEntity: RoomEntity = ChartUtils.getMsgGroupInfo(msgEntity)
        // The message row is saved first, and the room built from that message is updated with it
        // and then upserted.
        ChartUtils.addNewMsgToMsgRoom(msgEntity, roomEntity)
        insertOrReplace(roomEntity)
        return b
    }
    fun  getList(listNumber: Int):List<RoomEntity>?{
        // Unlike getAllRoom, this query is not filtered by the current user.
        return roomEntityDao?.queryBuilder()?.limit(listNumber)?.list()
    }


    fun getAllRoom(): MutableList<RoomEntity>? {

        return roomEntityDao?.queryBuilder()?.where(RoomEntityDao.Properties.MeNo.eq(CommonVariable.user?.userNo))?.list()
    }

    /**
     * 填充每个房间的未读数、在线状态和最后一条消息，并按消息时间倒序排列
     */
    fun all(): MutableList<RoomEntity>? {

        val allRoom = getAllRoom()
        if (null == allRoom || allRoom.isEmpty()) {} else for (entity in allRoom) {
            val roomNum: String = entity.roomNo
            val i: Int = MsgEntityHelper.getAllMsgUnRead(roomNum)
            entity.unReadNum = i
            val lastMessage: MsgEntity? = MsgEntityHelper.getRoomLastMessage(roomNum)
            // If getImSer() yields null, the !! throws and the whole refresh stops.
            val b: Boolean = AppUtil.getImSer()?.getFriendsState(entity.roomNo)!!
            entity.isOn = b
            if (null != lastMessage) {
                entity.msgType = lastMessage.msgType
                entity.msgText = lastMessage.msgText
                entity.msgTime = lastMessage.msgTime
            }
        }

         if (allRoom != null && allRoom.size>1){
           // Sorts newest first, so times 100, 300 and 200 become 300, 200 and 100, and a room
           // with no messages sorts by its stored msgTime.
           allRoom.sortByDescending { it.msgTime }
      }

        return allRoom

    }



    fun deleteRoom(roomEntity: RoomEntity) {
        roomEntityDao!!.delete(roomEntity)
        MsgEntityHelper.deleteAllMsg(roomEntity.roomNo)
    }

    fun deleteListData() {
        //先查所有的获取到 然后拿这个list删除
        val allRoom = getAllRoom()
        // Removes only the current user's rooms in one transaction and, unlike deleteRoom, leaves
        // their messages in place.
        roomEntityDao!!.deleteInTx(allRoom)
    }

}
