/*
 * Turns a brand list into sorted copies plus index letters. Each copy gets a sort letter from the
 * first pinyin letter of its Chinese name, the copies are sorted with BrandComparator, and the
 * letters are de-duplicated in that sorted order.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.VehicleBrand
import java.util.Collections

/**
 * 按品牌中文名拼音首字母排序, 并返回去重后的索引字母
 */
internal object BrandSorter : (List<VehicleBrand>) -> Pair<List<VehicleBrand>, ArrayList<String>> {


    override fun invoke(brands: List<VehicleBrand>): Pair<List<VehicleBrand>, ArrayList<String>> {
        return sortBrands(brands)
    }

    private fun sortBrands(brands: List<VehicleBrand>): Pair<List<VehicleBrand>, ArrayList<String>> {
        val list: MutableList<VehicleBrand> = ArrayList()
        for (brand in brands) {
            val bean = brand.copy()
            // brandNameCN must be non-null and must give non-empty pinyin, or this line throws; a
            // first letter outside A-Z becomes "#".
            val pinyin = PinyinHelper.getInstance().toPinyin(brand.brandNameCN!!).substring(0, 1).toUpperCase()
            val regex = "[A-Z]"
            if (pinyin.matches(regex.toRegex())) {
                bean.sortLetters = pinyin.toUpperCase()
            } else {
                bean.sortLetters = "#"
            }
            list.add(bean)
        }
        Collections.sort(list, BrandComparator())
        val temp = ArrayList<String>()
        list.mapTo(temp) {
            it.sortLetters!!
        }
        val indexStrings = ArrayList<String>()
        // distinct keeps the first occurrence of each letter, so sorted letters A, A, B, # give
        // the index A, B, #.
        for (letter in temp.distinct()) {
            indexStrings.add(letter)
        }
        return Pair(list, indexStrings)
    }
}
