/*
 * Describes the SystemMessageSQLBean entity to ObjectBox: its entity id, store name, one Property
 * per field with its ordinal and property id, the id getter and the cursor factory. The cursor
 * reads the property ids from here, and the store reaches everything through the getters on
 * __INSTANCE.
 */
package iot.chinamobile.rearview.model.bean.message;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SystemMessageSQLBean_ implements EntityInfo<SystemMessageSQLBean> {

  public static final String __DB_NAME = "SystemMessageSQLBean";

  /**
   * Entity id inside the store's model; changing it makes the store treat this as a different
   * entity.
   */
  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = "SystemMessageSQLBean";

  public static final Class<SystemMessageSQLBean> __ENTITY_CLASS = SystemMessageSQLBean.class;

  /**
   * Creates SystemMessageSQLBeanCursor objects; getCursorFactory returns this shared instance.
   */
  public static final CursorFactory<SystemMessageSQLBean> __CURSOR_FACTORY = new SystemMessageSQLBeanCursor.Factory();

  static final SystemMessageSQLBeanIdGetter __ID_GETTER = new SystemMessageSQLBeanIdGetter();

  /**
   * Must be declared before the Property fields: static fields initialise in textual order, and
   * each Property takes __INSTANCE, which would still be null if declared later.
   */
  public static final SystemMessageSQLBean_ __INSTANCE = new SystemMessageSQLBean_();

  /**
   * Arguments are ordinal, property id, type and name; the extra true marks id as the id property,
   * with "id" as its store name. Ordinals run 0 to 10 and property ids 1 to 11, one apart.
   */
  public static final Property<SystemMessageSQLBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<SystemMessageSQLBean> read = new Property<>(__INSTANCE, 1, 2, boolean.class, "read");

  public static final Property<SystemMessageSQLBean> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");

  public static final Property<SystemMessageSQLBean> description = new Property<>(__INSTANCE, 3, 4, String.class, "description");

  public static final Property<SystemMessageSQLBean> sendTime = new Property<>(__INSTANCE, 4, 5, long.class, "sendTime");

  public static final Property<SystemMessageSQLBean> imgUrl = new Property<>(__INSTANCE, 5, 6, String.class, "imgUrl");

  public static final Property<SystemMessageSQLBean> contentUrl = new Property<>(__INSTANCE, 6, 7, String.class, "contentUrl");

  public static final Property<SystemMessageSQLBean> user = new Property<>(__INSTANCE, 7, 8, String.class, "user");

  public static final Property<SystemMessageSQLBean> type = new Property<>(__INSTANCE, 8, 9, String.class, "type");

  public static final Property<SystemMessageSQLBean> contentType = new Property<>(__INSTANCE, 9, 10, String.class, "contentType");

  public static final Property<SystemMessageSQLBean> pushMessageId = new Property<>(__INSTANCE, 10, 11, String.class, "pushMessageId");

  /**
   * Order follows the ordinals, so a property's index in this array equals its ordinal.
   */
  @SuppressWarnings("unchecked")
  public static final Property<SystemMessageSQLBean>[] __ALL_PROPERTIES = new Property[]{
      id,
      read,
      title,
      description,
      sendTime,
      imgUrl,
      contentUrl,
      user,
      type,
      contentType,
      pushMessageId
  };

  /**
   * Same object as id, exposed through getIdProperty.
   */
  public static final Property<SystemMessageSQLBean> __ID_PROPERTY = id;

  @Override
  public Class<SystemMessageSQLBean> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public Property<SystemMessageSQLBean>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property<SystemMessageSQLBean> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<SystemMessageSQLBean> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<SystemMessageSQLBean> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  /**
   * Reads the id straight from the entity's getter; the cursor's getId and getIdGetter both use
   * the single __ID_GETTER instance.
   */
  static final class SystemMessageSQLBeanIdGetter implements IdGetter<SystemMessageSQLBean> {
    @Override
    public long getId(SystemMessageSQLBean object) {
      return object.getId();
    }
  }

}
