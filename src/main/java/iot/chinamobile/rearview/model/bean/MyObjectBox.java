/*
 * Builds the ObjectBox store configuration for five entities. getModel encodes the schema as bytes
 * with a ModelBuilder, and builder wraps those bytes in a BoxStoreBuilder before adding each
 * entity's info object. The ids in the schema must line up with the EntityInfo classes such as
 * Location_, whose entity and property ids the cursors read when writing. Callers build the store
 * from the returned builder.
 */
package iot.chinamobile.rearview.model.bean;

import iot.chinamobile.rearview.model.bean.message.SystemMessageSQLBean_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Starting point for using ObjectBox.
 */
public class MyObjectBox {

    /**
     * Each entity passed to entity() here has a matching schema entry in getModel.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder modelBuilder = new BoxStoreBuilder(getModel());
        modelBuilder.entity(Location_.__INSTANCE);
        modelBuilder.entity(SystemMessageSQLBean_.__INSTANCE);
        modelBuilder.entity(User_.__INSTANCE);
        modelBuilder.entity(UsersTerminal_.__INSTANCE);
        modelBuilder.entity(VehicleBrand_.__INSTANCE);
        return modelBuilder;
    }

    /**
     * Each id is paired with a long unique id, and both are written into the model. Every entity
     * must be closed with entityDone before build() encodes the schema.
     */
    private static byte[] getModel() {
        ModelBuilder schemaBuilder = new ModelBuilder();
        // The last entity and index ids must equal the highest ones defined below. Entity 5 is
        // VehicleBrand and index 3 belongs to UsersTerminal.userMobile, each with the same long
        // value as here.
        schemaBuilder.lastEntityId(5, 2837381397731678031L);
        schemaBuilder.lastIndexId(3, 9177076025573620820L);
        // No entity declares a relation, so the relation counter stays at zero.
        schemaBuilder.lastRelationId(0, 0);

        ModelBuilder.EntityBuilder entity1_Location = schemaBuilder.entity("Location");
        // lastPropertyId must name the highest property id of the entity, here userMobile with id
        // 10.
        entity1_Location.id(1, 514296635260295535L).lastPropertyId(10, 6738608500455271679L);
        // The second argument is the property's type code. Ids 1 to 10 match the Property ids
        // declared in Location_.
        entity1_Location.property("id", 6).id(1, 8880371312455308652L).flags(1);
        entity1_Location.property("address", 9).id(2, 5389027088959023221L);
        entity1_Location.property("detail", 9).id(3, 2125796970957740550L);
        entity1_Location.property("longitude", 8).id(4, 1933611136194802116L).flags(4);
        entity1_Location.property("latitude", 8).id(5, 5927074743124997351L).flags(4);
        entity1_Location.property("time", 6).id(6, 5080049792910501655L).flags(4);
        entity1_Location.property("type", 5).id(7, 4541718995388308179L).flags(4);
        entity1_Location.property("city", 9).id(8, 2573703092896063709L);
        entity1_Location.property("cityCode", 9).id(9, 6045610742282704665L);
        entity1_Location.property("userMobile", 9).id(10, 6738608500455271679L);
        entity1_Location.entityDone();

        ModelBuilder.EntityBuilder entity2_SystemMessageSQLBean = schemaBuilder.entity("SystemMessageSQLBean");
        // lastPropertyId 11 matches pushMessageId, the final property of this entity.
        entity2_SystemMessageSQLBean.id(2, 1855754057548620383L).lastPropertyId(11, 8738645595954267173L);
        entity2_SystemMessageSQLBean.property("id", 6).id(1, 2106666094772132215L).flags(1);
        entity2_SystemMessageSQLBean.property("read", 1).id(2, 2734211371594876733L).flags(4);
        entity2_SystemMessageSQLBean.property("title", 9).id(3, 4999364592341989206L);
        entity2_SystemMessageSQLBean.property("description", 9).id(4, 1042704029472528661L);
        entity2_SystemMessageSQLBean.property("sendTime", 6).id(5, 8138289638165856329L).flags(4);
        entity2_SystemMessageSQLBean.property("imgUrl", 9).id(6, 963999768535313055L);
        entity2_SystemMessageSQLBean.property("contentUrl", 9).id(7, 159626359428708441L);
        entity2_SystemMessageSQLBean.property("user", 9).id(8, 2022361696319887355L);
        entity2_SystemMessageSQLBean.property("type", 9).id(9, 6059948317646437546L);
        entity2_SystemMessageSQLBean.property("contentType", 9).id(10, 4491516288904252718L);
        entity2_SystemMessageSQLBean.property("pushMessageId", 9).id(11, 8738645595954267173L);
        entity2_SystemMessageSQLBean.entityDone();

        ModelBuilder.EntityBuilder entity3_User = schemaBuilder.entity("User");
        // User has 16 properties: the id plus the 15 fields that UserCursor writes.
        entity3_User.id(3, 2268024503102307296L).lastPropertyId(16, 1566748479772907833L);
        entity3_User.property("id", 6).id(1, 1376235971699085170L).flags(1);
        entity3_User.property("address", 9).id(2, 4215884390486788589L);
        entity3_User.property("birthday", 6).id(3, 6757551113788904532L).flags(4);
        entity3_User.property("drivingLicense", 9).id(4, 9016207986484846279L);
        entity3_User.property("email", 9).id(5, 3705151685351180751L);
        entity3_User.property("gender", 9).id(6, 525211085084638844L);
        entity3_User.property("idCard", 9).id(7, 1067384466367712281L);
        entity3_User.property("idType", 9).id(8, 5509516454386062307L);
        entity3_User.property("marriage", 9).id(9, 1894076799425287260L);
        entity3_User.property("masterPermission", 5).id(10, 6984925939411881186L).flags(4);
        entity3_User.property("lastOperateTime", 6).id(11, 338410735276926652L).flags(4);
        // mobile and userUUID carry index ids 1 and 2. UsersTerminal.userMobile takes 3, which is
        // why lastIndexId is 3.
        entity3_User.property("mobile", 9).id(12, 8271491694825855646L).flags(2080).indexId(1, 6664867535076478750L);
        entity3_User.property("nickName", 9).id(13, 466752306673287295L);
        entity3_User.property("statusType", 9).id(14, 8972599185584947601L);
        entity3_User.property("userUUID", 9).id(15, 4426864721195007739L).flags(2080).indexId(2, 381128234950818397L);
        entity3_User.property("userHeadImage", 9).id(16, 1566748479772907833L);
        entity3_User.entityDone();

        ModelBuilder.EntityBuilder entity4_UsersTerminal = schemaBuilder.entity("UsersTerminal");
        entity4_UsersTerminal.id(4, 5104947869964187809L).lastPropertyId(3, 1400007312954969465L);
        entity4_UsersTerminal.property("id", 6).id(1, 4512477803212147406L).flags(1);
        entity4_UsersTerminal.property("userMobile", 9).id(2, 7292370346157817688L).flags(2080).indexId(3, 9177076025573620820L);
        entity4_UsersTerminal.property("currentTerminalImei", 9).id(3, 1400007312954969465L);
        entity4_UsersTerminal.entityDone();

        ModelBuilder.EntityBuilder entity5_VehicleBrand = schemaBuilder.entity("VehicleBrand");
        // Unlike the other entities, VehicleBrand lists sortLetters first, so its id property gets
        // id 2 rather than 1. This entity also sets its own flags.
        entity5_VehicleBrand.id(5, 2837381397731678031L).lastPropertyId(8, 8569558838918719415L);
        entity5_VehicleBrand.flags(1);
        entity5_VehicleBrand.property("sortLetters", 9).id(1, 315486305147141804L);
        entity5_VehicleBrand.property("id", 6).id(2, 4639150916218104652L).flags(1);
        entity5_VehicleBrand.property("brandCountryCN", 9).id(3, 9000439821023978919L);
        entity5_VehicleBrand.property("brandCountryEN", 9).id(4, 271787024200357855L);
        entity5_VehicleBrand.property("brandName", 9).id(5, 5336339780532247631L);
        entity5_VehicleBrand.property("brandNameCN", 9).id(6, 1022950203523118191L);
        entity5_VehicleBrand.property("brandUUID", 9).id(7, 8185978160154813818L);
        entity5_VehicleBrand.property("imageUrl", 9).id(8, 8569558838918719415L);
        entity5_VehicleBrand.entityDone();

        // Encodes the finished schema as the byte array handed to BoxStoreBuilder.
        return schemaBuilder.build();
    }

}
