/*
 * Result holding the smartphones, terminals and user record, made Parcelable by hand.
 * writeToParcel writes a size before each list, then its elements, then the user.
 * Creator.createFromParcel reads them back in that same order, so both sides must change together.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class BindTerminalResullt(val smartphones:List<Smartphone>,val terminals:List<VehicleIntelligentTerminal>,val user:UserFromServer):BaseResult(),Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(smartphones.size)
            smartphones.map { it.writeToParcel(this,0) }
            writeInt(terminals.size)
            terminals.map { it.writeToParcel(this, 0) }
            user.writeToParcel(this,0)
        }
    }
    companion object{

        @JvmField val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<BindTerminalResullt> {
        override fun createFromParcel(source: Parcel): BindTerminalResullt {
            val smartphones = mutableListOf<Smartphone>()
            var count = source.readInt()
            // Reads as many elements as the preceding size gave; for example, a size of 2 reads
            // two Smartphones.
            while (count!=0){
                // Smartphone's creator is fetched by reflection on its static CREATOR field.
                smartphones.add((Smartphone::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Smartphone>).createFromParcel(source))
                count--
            }
            val terminals = mutableListOf<VehicleIntelligentTerminal>()
            count= source.readInt()
            while (count!=0){
                terminals.add(VehicleIntelligentTerminal.CREATOR.createFromParcel(source))
                count--
            }
            val user = UserFromServer.CREATOR.createFromParcel(source)
            return BindTerminalResullt(smartphones,terminals,user)
        }

        override fun newArray(size: Int): Array<out BindTerminalResullt?> {
            return arrayOfNulls(size)
        }

    }
}
