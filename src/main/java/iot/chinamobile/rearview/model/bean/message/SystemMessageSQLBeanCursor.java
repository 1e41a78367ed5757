/*
 * Writes SystemMessageSQLBean objects into an ObjectBox store. put reads every field, passes them
 * to the native cursor in three collect calls, and stores the assigned id back on the entity.
 * Property ids come from the SystemMessageSQLBean_ metadata, and the nested Factory builds this
 * cursor for a transaction.
 */
package iot.chinamobile.rearview.model.bean.message;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class SystemMessageSQLBeanCursor extends Cursor<SystemMessageSQLBean> {
  private static final SystemMessageSQLBean_.SystemMessageSQLBeanIdGetter ID_GETTER = SystemMessageSQLBean_.__ID_GETTER;


  /**
   * These ids are passed to the native collect calls, so they must stay equal to the ids declared
   * in the metadata class.
   */
  private static final int __ID_read = SystemMessageSQLBean_.read.id;
  private static final int __ID_title = SystemMessageSQLBean_.title.id;
  private static final int __ID_description = SystemMessageSQLBean_.description.id;
  private static final int __ID_sendTime = SystemMessageSQLBean_.sendTime.id;
  private static final int __ID_imgUrl = SystemMessageSQLBean_.imgUrl.id;
  private static final int __ID_contentUrl = SystemMessageSQLBean_.contentUrl.id;
  private static final int __ID_user = SystemMessageSQLBean_.user.id;
  private static final int __ID_type = SystemMessageSQLBean_.type.id;
  private static final int __ID_contentType = SystemMessageSQLBean_.contentType.id;
  private static final int __ID_pushMessageId = SystemMessageSQLBean_.pushMessageId.id;

  public SystemMessageSQLBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, SystemMessageSQLBean_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(SystemMessageSQLBean entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(SystemMessageSQLBean entity) {
    String title = entity.getTitle();
    // An id of 0 makes the collect call skip that slot, so a null string is left out of the stored
    // object.
    int __id1 = title != null ? __ID_title : 0;
    String description = entity.getDescription();
    int __id2 = description != null ? __ID_description : 0;
    String imgUrl = entity.getImgUrl();
    int __id5 = imgUrl != null ? __ID_imgUrl : 0;
    String contentUrl = entity.getContentUrl();
    int __id6 = contentUrl != null ? __ID_contentUrl : 0;
    // The first call passes flag 1 to open the object, with key 0; each string call carries four
    // field slots.
    collect400000(cursor, 0, 1, __id1, title, __id2, description, __id5, imgUrl, __id6, contentUrl);
    String user = entity.getUser();
    int __id7 = user != null ? __ID_user : 0;
    String type = entity.getType();
    int __id8 = type != null ? __ID_type : 0;
    String contentType = entity.getContentType();
    int __id9 = contentType != null ? __ID_contentType : 0;
    String pushMessageId = entity.getPushMessageId();
    int __id10 = pushMessageId != null ? __ID_pushMessageId : 0;
    collect400000(cursor, 0, 0, __id7, user, __id8, type, __id9, contentType, __id10, pushMessageId);
    // The final call passes flag 2 to complete the object and the entity's own id as key; a key of
    // 0 makes the store assign a new id. read is stored as 1 or 0, and the trailing zero pairs are
    // unused int slots.
    long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_sendTime, entity.getSendTime(), __ID_read, entity.getRead() ? 1 : 0, 0, 0, 0, 0);
    // With the id written back, a later put of the same object updates it instead of adding a
    // copy.
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<SystemMessageSQLBean> {
    @Override
    public Cursor<SystemMessageSQLBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new SystemMessageSQLBeanCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
