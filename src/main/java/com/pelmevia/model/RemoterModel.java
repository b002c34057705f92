/*
 * Models one remote-control catalogue entry: a display name, type and brand ids, and its codes,
 * held either as an int array or as comma-separated text. It also supplies built-in catalogues of
 * such entries through static getters. Each getter fills a static ArrayList on its first call and
 * returns that same list on every later call, so changes callers make to the list or its entries
 * last until clear() drops the cache. getStrCodes expands the text form into single code strings;
 * other entries are read through getCodes. compareTo sorts by a pinyin-derived key and always puts
 * the catch-all 其他/OTHERS entry last.
 */
package com.pelmevia.model;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Ignore;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;
import com.pelmevia.util.SortUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Annotated for the remoter_model table and built on JPASupport, whose behaviour is defined
 * outside this class. The natural ordering from Comparable looks only at remoterModelName. Two
 * entries with equal names therefore compare as 0 even when their ids, brand ids or codes differ.
 * Keep that in mind before putting these objects into sorted sets or using them as sorted-map
 * keys, where such entries collapse into one.
 */
@Table(name = "remoter_model")
public class RemoterModel extends JPASupport implements Comparable<RemoterModel>, Serializable {
    /**
     * Fixed stream version id for Java serialization. Changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    @Ignore
    private static final  long serialVersionUID = 7902116675901620664L;
    private int cdoe;
    /**
     * Text form of the codes and the only input of getStrCodes. It holds comma-separated tokens,
     * each a single code or an inclusive start~end range. Among the static catalogues only the
     * air-conditioner entries set it. Every other catalogue entry leaves it null, so getStrCodes
     * must not be called on those entries.
     */
    private String codeStr;
    /**
     * Integer rather than int, so it stays null until setId is called. None of the static
     * catalogue builders call setId, so every built-in entry has a null id.
     */
    @Column(name = "id")
    @Id
    private Integer id;
    /**
     * Display label and the only field compareTo reads. The catalogues put the brand label here,
     * in Chinese for most air-conditioner entries. compareTo calls methods on this value, so it
     * must be non-null on any entry that gets sorted.
     */
    @Column(name = "remoterModelName")
    private String remoterModelName;
    /**
     * No static catalogue sets this field, so it is null on every built-in entry. toString still
     * prints it.
     */
    @Column(name = "remoterBrandName")
    private String remoterBrandName;
    /**
     * Latin-letter brand label. Among the static catalogues only the air-conditioner entries set
     * it, including the value OTHER on their catch-all entry. compareTo does not use it.
     */
    @Column(name = "remoterBrandNameEn")
    private String remoterBrandNameEn;
    /**
     * Only the single entry built in getOtherRemoterModelList sets this, to 154. Every other
     * catalogue entry leaves it null.
     */
    @Column(name = "remoterModelId")
    private Integer remoterModelId;
    /**
     * Each catalogue uses one value for all its entries: 1 in the air-conditioner list, 2 in the
     * TV list, 3 in the STB list, 4 in the audio list, 5 in the amplifier list, 6 in the sound-bar
     * list and 7 in the other list. Any one entry therefore shows which getter produced it.
     */
    @Column(name = "remoterTypeId")
    private Integer remoterTypeId;
    /**
     * Numbered per catalogue, so values repeat across lists. The audio, amplifier and sound-bar
     * lists count from 1 in source order and give their catch-all entry 0. The TV list uses
     * numbers from 134 up and 198 for its catch-all. The air-conditioner catch-all uses 55.
     */
    @Column(name = "remoterBrandId")
    private Integer remoterBrandId;
    /**
     * Starts false for every new object. Catalogue getters return shared cached lists, so a flag
     * set on an entry stays set for every later caller of the same getter, until clear() discards
     * that list and the getter rebuilds it.
     */
    @Ignore
    private boolean isSelected=false;
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    /**
     * Code array for every catalogue except the air-conditioner one, which leaves this null and
     * uses codeStr instead. The order of the values is kept exactly as written in each literal.
     */
    private int[] codes;

    public String getCodeStr() {
        return codeStr;
    }

    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }

    /**
     * 码以逗号分隔，形如20~34的连续码会展开为单个码
     **/
    public String[] getStrCodes(){
        // codeStr must be non-null, since it is split directly. String.split drops trailing empty
        // strings, so "1~3," gives the same tokens as "1~3". Empty tokens in the middle, as in
        // "1,,2", survive the split and are skipped further down. Example: "0,20~39" yields "0"
        // followed by "20" through "39", 21 strings in all.
        String[] strCodes=codeStr.split(",");
        // Collects codes in input order and removes no duplicates. "1~3,2" yields "1","2","3","2",
        // and the repeated "2" stays in the result.
        List<String> strCodeList=new ArrayList<>();
        for(String s:strCodes){
            // Any token containing a tilde is treated as a range. Only the first two pieces of the
            // split are used, so "1~2~3" acts as "1~2". Each piece must parse as an int, or
            // Integer.parseInt throws NumberFormatException, for example on "~5" or on " 3~5" with
            // a leading space.
            if(s.contains("~")){
                String[] continueCode=s.split("~");
                int start=Integer.parseInt(continueCode[0]);
                int end=Integer.parseInt(continueCode[1]);
                // The range is inclusive at both ends. "20~39" adds 20 codes, "7~7" adds one, and
                // a reversed range such as "9~5" adds nothing, with no error raised.
                for(int i=start;i<=end;i++){
                    // Range members are rebuilt from the int, so leading zeros are lost: "013~015"
                    // yields "13","14","15". A single token such as "015" keeps its zero, because
                    // it is copied as written below.
                    strCodeList.add(""+i);
                }
            }else if(!"".equals(s)){
                strCodeList.add(s);
            }
        }
        // Copies the list into an array of exactly the collected size. A codeStr made only of
        // commas, such as ",,,", splits into no tokens and returns a zero-length array rather than
        // null.
        String[] ys=new String[strCodeList.size()];
        for(int i=0;i<strCodeList.size();i++){
            ys[i]=strCodeList.get(i);
        }
        return ys;
    }



    /**
     * Returns the stored array itself, not a copy. Writing into it changes the cached catalogue
     * entry for every later caller. The result is null for air-conditioner entries, which are
     * given only codeStr.
     */
    public int[] getCodes() {
        return codes;
    }
    /**
     * Keeps the array reference it is given. The catalogues pass a new literal for each entry, so
     * no two built-in entries share one array object.
     */
    public void setCodes(int[] codes) {
        this.codes = codes;
    }
    public int getCdoe() {
        return cdoe;
    }
    public void setCdoe(int cdoe) {
        this.cdoe = cdoe;
    }

    /**
     *  注意！！ OTHER_EN的值必须大写
     */
    @Ignore
    private String OTHER_ZH="其他";  //设定固定值，其他的放在最后面显示
    /**
     * compareTo checks this value against the name after upper-casing it, so it must be all
     * capitals for a match to be possible at all. Both marker strings are instance fields, so
     * every object holds its own reference, and toString prints them first.
     */
    @Ignore
    private String  OTHER_EN="OTHERS";

    /**
     * Builds a text key for each side and compares the keys as strings. The key is a one-character
     * prefix followed by SortUtil.getSortedStringFromPinYin of the name. Because the prefix is
     * compared first, a catch-all entry lands after every regular entry, and the pinyin part only
     * orders entries that share the same prefix.
     */
    @Override
    public int compareTo(RemoterModel o) {
        // Prefix for ordinary names. The catch-all prefix "1" sorts after "0" because
        // String.compareTo compares character values.
        String prex="0";
        // A name counts as catch-all if it equals OTHER_ZH exactly, or equals OTHER_EN after
        // upper-casing in the default locale. So "others", "Others" and "OTHERS" all qualify,
        // while "Other" and "其他 " with a trailing space do not. Calling toUpperCase also means a
        // null name throws here.
        String remoterModelName1=(OTHER_ZH.equals(this.remoterModelName)||OTHER_EN.equals(this.remoterModelName.toUpperCase(Locale.getDefault())))?"1":prex;
        // Same test on the argument, read through its getter. Both the argument and its name must
        // be non-null, or this throws NullPointerException.
        String remoterModelName2=(OTHER_ZH.equals(o.getRemoterModelName())||OTHER_EN.equals(o.getRemoterModelName().toUpperCase(Locale.getDefault())))?"1":prex;
        // Example: a regular entry gets "0" plus its pinyin key and the 其他 entry gets "1" plus its
        // key. Comparing them returns a negative value and the regular entry sorts first, whatever
        // the two keys contain.
        remoterModelName1=remoterModelName1+SortUtil.getSortedStringFromPinYin(this.remoterModelName);
        remoterModelName2=remoterModelName2+SortUtil.getSortedStringFromPinYin(o.getRemoterModelName());
        // Two catch-all entries, or two regular ones, are ordered by their pinyin keys. Equal keys
        // return 0, which makes a stable sort such as Collections.sort keep their original order.
        return remoterModelName1.compareTo(remoterModelName2);
    }
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public String getRemoterModelName() {
        return remoterModelName;
    }
    public void setRemoterModelName(String remoterModelName) {
        this.remoterModelName = remoterModelName;
    }
    public String getRemoterBrandName() {
        return remoterBrandName;
    }
    public void setRemoterBrandName(String remoterBrandName) {
        this.remoterBrandName = remoterBrandName;
    }
    public String getRemoterBrandNameEn() {
        return remoterBrandNameEn;
    }
    public void setRemoterBrandNameEn(String remoterBrandNameEn) {
        this.remoterBrandNameEn = remoterBrandNameEn;
    }
    public Integer getRemoterModelId() {
        return remoterModelId;
    }
    public void setRemoterModelId(Integer remoterModelId) {
        this.remoterModelId = remoterModelId;
    }
    public Integer getRemoterTypeId() {
        return remoterTypeId;
    }
    public void setRemoterTypeId(Integer remoterTypeId) {
        this.remoterTypeId = remoterTypeId;
    }
    public Integer getRemoterBrandId() {
        return remoterBrandId;
    }
    public void setRemoterBrandId(Integer remoterBrandId) {
        this.remoterBrandId = remoterBrandId;
    }

    /**
     * Prints the two marker strings, id, both names, the model, type and brand ids, and the
     * selection flag. codes, codeStr, cdoe and remoterBrandNameEn are left out, so two entries
     * that print the same text can still hold different codes.
     */
    @Override
    public String toString() {
        return "RemoterModel [OTHER_ZH=" + OTHER_ZH + ", OTHER_EN=" + OTHER_EN + ", id=" + id + ", remoterModelName="
                + remoterModelName + ", remoterBrandName=" + remoterBrandName + ", remoterModelId=" + remoterModelId
                + ", remoterTypeId=" + remoterTypeId + ", remoterBrandId=" + remoterBrandId + ", isSelected="
                + isSelected + "]";
    }



    /**
     * Cache for the TV catalogue. It is null before the first getTVRemoterModelList call and again
     * after clear(), which makes the next call rebuild the list.
     */
    private static ArrayList<RemoterModel> tvRemoterModelList;
    /**
     * Builds the list only when the cache is null and otherwise returns the cached ArrayList
     * itself. All callers therefore share one mutable list and the same entry objects. Entries
     * appear in source order. Callers that want compareTo ordering must sort, and sorting the
     * returned list reorders it for everyone until clear().
     */
    public static ArrayList<RemoterModel> getTVRemoterModelList(){
        if(tvRemoterModelList==null){
            // The field is assigned before the entries are added, so it is already non-null while
            // the list is being filled.
            tvRemoterModelList=new ArrayList<RemoterModel>();
            // One local variable is reused. Each block creates a new object, sets type id 2, a
            // name, a brand id and a codes array, then appends it, so every element is a separate
            // instance.
            RemoterModel rm=new RemoterModel();
            rm.setRemoterModelName("AOC");
            rm.setRemoterBrandId(196);
            rm.setRemoterTypeId(2);
            // The same code value can appear under several entries; 10508, for example, is listed
            // for many of them. A code alone therefore does not identify an entry, and a lookup by
            // code can match more than one.
            rm.setCodes(new int[]{10508,13925,12647,15355});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterModelName("APEX");
            rm.setRemoterTypeId(2);
            rm.setRemoterBrandId(134);
            rm.setCodes(new int[]{19959});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("BANG");
            rm.setRemoterBrandId(135);
            rm.setCodes(new int[]{12824,15722,18918,16440,19149});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("BARCO");
            rm.setRemoterBrandId(136);
            rm.setCodes(new int[]{18832});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("BBK");
            rm.setRemoterBrandId(137);
            rm.setCodes(new int[]{11533,11631,11739,11837});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("BENQ");
            rm.setRemoterBrandId(138);
            rm.setCodes(new int[]{13767});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("CHANG HONG");
            rm.setRemoterBrandId(139);
            rm.setCodes(new int[]{13754,18206,19709,16263,15564,15861,17067});
            tvRemoterModelList.add(rm);


            // Both codes of this entry also appear in the previous entry's array. Each entry still
            // receives its own array object, so changing one does not affect the other.
            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("CHANG CHENG");
            rm.setRemoterBrandId(140);
            rm.setCodes(new int[]{15564,15861});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("CHIMEI");
            rm.setRemoterBrandId(141);
            rm.setCodes(new int[]{12166,12264,17766,18168,18766});
            tvRemoterModelList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("CLATRONIC");
            rm.setRemoterBrandId(142);
            rm.setCodes(new int[]{13001,16203,11112,11818,11422,11922,12020,13621,15526,15820,17921,15333,15434,16032,16836,18339,19234});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("DAEWOO");
            rm.setRemoterBrandId(143);
            rm.setCodes(new int[]{10508,12707,12805,12903,13001,13109,17516,11422,13925,15526,16320,17921,15434,16032,18437,19136,19234,12944});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("DURABRAND");
            rm.setRemoterBrandId(144);
            rm.setCodes(new int[]{19367,17962,18060,19060,15760,16361,16861,17962,19367});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("EMERSON");
            rm.setRemoterBrandId(145);
            rm.setCodes(new int[]{14102,11818,13229,13925,15526,15722,17921,15434,17133,18832,18930,17943});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("FINLUX");
            rm.setRemoterBrandId(146);
            // The literal spans two source lines but forms one array. Its length is the total
            // count across both lines, here 31, and getCodes returns it in exactly this order.
            rm.setCodes(new int[]{10508,13001,16203,10818,11014,13713,13811,14412,14510,14618,14716,15010,15216,15314,15716,16719,18212,
                                  11422,15526,15722,15820,17921,19522,13330,15434,16836,18832,19234,16440,18943,19041});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("FRONTECH");
            rm.setRemoterBrandId(147);
            rm.setCodes(new int[]{13001,18000,11422,11922,14023,17725,16032,18339,18832,19234});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("FUJITSU");
            rm.setRemoterBrandId(148);
            rm.setCodes(new int[]{14102,17402,17500,19807,19016,11422,13229,13925,15526,15820,17921,11131,16032,16532,18832,18930,19234,17943});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("FUJITSU GENERAL");
            rm.setRemoterBrandId(149);
            rm.setCodes(new int[]{17500,19807,19016,16032,18832,19234});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("FUJITSU SIEMENS");
            rm.setRemoterBrandId(150);
            rm.setCodes(new int[]{15333});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("GOLDSTAR");
            rm.setRemoterBrandId(151);
            rm.setCodes(new int[]{10508,11606,13001,16203,18000,11318,11818,12419,12713,12811,16317,10929,11422,11922,13925,14820,15526,15928,17921,19620,
                    11131,13330,15434,15934,16032,16836,17133,18133,18832,18930,19136,19234});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("GOODMANS");
            rm.setRemoterBrandId(152);
            rm.setCodes(new int[]{12305,16355,10508,13001,16817,19519,11422,13229,15428,15526,16124,16222,16320,17029,17127,17921,15434,16032,18339,18633,19234});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("HAIER");
            rm.setRemoterBrandId(153);
            rm.setCodes(new int[]{10119,14950,10511,11568,18339,18437});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("HANTAREX");
            rm.setRemoterBrandId(154);
            rm.setCodes(new int[]{10508,13001,11628,15526,15820,17921,16032});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("HISENSE");
            rm.setRemoterBrandId(155);
            rm.setCodes(new int[]{10065,17206,12859,16551,11666,17231,18437});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("HITACHI");
            rm.setRemoterBrandId(156);
            rm.setCodes(new int[]{13359,13251,11764,10508,12805,12903,14102,15605,16203,16301,16605,16703,17402,17804,17902,19905,
                    10413,10619,10717,12811,13713,13811,15010,17918,18016,19813,19911,10929,11223,11422,11726,12020,13229,13925,14121,15222,15428,
                    15526,15624,15928,16222,17725,17823,17921,17133,18832,18930,19038,19234});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("HITACHI FUJIAN");
            rm.setRemoterBrandId(157);
            rm.setCodes(new int[]{14121});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("HKC");
            rm.setRemoterBrandId(158);
            rm.setCodes(new int[]{16051,14852,12653});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("HYUNDAI");
            rm.setRemoterBrandId(159);
            rm.setCodes(new int[]{18437,18851});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("JBL");
            rm.setRemoterBrandId(160);
            rm.setCodes(new int[]{10508});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("JVC");
            rm.setRemoterBrandId(161);
            rm.setCodes(new int[]{10369,13061,10508,14906,15004,15105,15203,15301,15409,15507,13229,15428,18029,16130,
                    16630,16836,16934});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("KENWOOD");
            rm.setRemoterBrandId(162);
            rm.setCodes(new int[]{13925});
            tvRemoterModelList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("KONKA");
            rm.setRemoterBrandId(163);
            rm.setCodes(new int[]{13656,13700,13621,15526,17921,19728,19829,19927,15434,16836,18633});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("LEADER");
            rm.setRemoterBrandId(164);
            rm.setCodes(new int[]{13001,16032});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("LETV");
            rm.setRemoterBrandId(165);
            rm.setCodes(new int[]{15257});
            tvRemoterModelList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            // Brand ids in this list do not follow source order: this entry has 197 while its
            // neighbours have 165 and 166. A brand id therefore cannot be derived from an entry's
            // position.
            rm.setRemoterModelName("LG");
            rm.setRemoterBrandId(197);
            rm.setCodes(new int[]{13169,13365,13558,11818,15526,15928,17921,19326,19424,19522,19620,11935,13330,15434,15934,16032,16836,17133,
                                  17339,18437,18535,18832,18930,19136,19234,14042});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("LOEWE");
            rm.setRemoterBrandId(166);
            rm.setCodes(new int[]{10508,12001,11818,11422,12520,15526,15722,17921,16440,16548,19155});
            tvRemoterModelList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("MAG");
            rm.setRemoterBrandId(167);
            rm.setCodes(new int[]{17956,18152});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("MTC");
            rm.setRemoterBrandId(168);
            rm.setCodes(new int[]{12001,11818,13925,17725,15836,18133,18832,18930,19136});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("NEC");
            rm.setRemoterBrandId(169);
            rm.setCodes(new int[]{10565,13001,13229,15320,15428,15526,16320,17921,16032,16934,17032,18133,18633,19234});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("NOKIA");
            rm.setRemoterBrandId(170);
            rm.setCodes(new int[]{11606,12403,13001,14808,15605,15909,16203,16301,16605,16703,17108,17304,17402,17500,18108,18304,18601,19003,19307,19905,10011,
                                  10413,10619,10717,12014,12419,13713,13919,14017,14216,14314,14814,15010,15118,15216,15412,15716,18212,13621,15928,
                                  16320,17725,16836,17231,18133,18832,18930,19038,18845});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("ORIENT");
            rm.setRemoterBrandId(171);
            rm.setCodes(new int[]{13001});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("ORION");
            rm.setRemoterBrandId(172);
            rm.setCodes(new int[]{10508,11204,11302,11400,11508,12001,13001,14102,14406,16203,16605,12919,11125,13229,13729,13925,14820,14928,
                    15320,15526,15820,16823,17921,11435,15434,16032,18339,17048,17943});
            tvRemoterModelList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("OTTO VERSAND");
            rm.setRemoterBrandId(173);
            rm.setCodes(new int[]{10508,13001,14102,14200,14308,14406,14504,16203,17902,18000,12615,12713,12811,12919,13311,13713,16317,18114,10223,10625,10929,
                                  11125,11422,11922,13229,13621,13729,14820,14928,15428,15526,15928,16222,16921,17225,17529,17725,17823,17921,16032,16630,18930,19234,14700,15605,12419,13017});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("PANASONIC");
            rm.setRemoterBrandId(174);
            rm.setCodes(new int[]{13950,10508,13504,13602,13808,13906,15909,10619,11916,12014,12811,13621,13729,14121,15526,17921,12232,15934,16130,16238,16336,16434,16532,17133,18133,18832,18930,19038,10448,10546,10644,13950,11960,13640});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("PHILIPS");
            rm.setRemoterBrandId(175);
            rm.setCodes(new int[]{10261,15260,10764,11862,12403,14102,12811,17918,13229,14729,15026,15124,15526,15624,15722,16222,16320,16529,17421,17529,
                                  17627,17823,17921,18029,18120,11131,16032,18930,19332,13748,16440,10508});
            tvRemoterModelList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("PIONEER");
            rm.setRemoterBrandId(176);
            rm.setCodes(new int[]{19057,10508,17608,11818,17918,10929,15526,15928,16026,16222,16529,17921,12033,17032,18731,18832,18930,10742,10840});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("RADIO SHACK");
            rm.setRemoterBrandId(177);
            rm.setCodes(new int[]{13925,15526,17921,16361,17133,19367,17962,18060,19060,15760});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("RCA");
            rm.setRemoterBrandId(178);
            rm.setCodes(new int[]{16124,16222,17029,17127,16630,18133,19430});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SAMPO");
            rm.setRemoterBrandId(179);
            rm.setCodes(new int[]{13925,15551,18557});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SAMSUNG");
            rm.setRemoterBrandId(180);
            rm.setCodes(new int[]{16659,13463,10508,11606,11805,12609,13001,11318,11818,15618,16611,11422,13925,14023,15526,17921,12134,16032,16630,17133,17231,
                                  17437,17535,17633,17731,17839,17937,18133,18231,18339,18633,18832,19136,19234,
                                  10948,11046,11147,11245,18345,18443,11957,12055});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SANYO");
            rm.setRemoterBrandId(181);
            rm.setCodes(new int[]{10663,15953,19655,10005,13001,11514,11612,11818,13419,13713,16719,12922,13121,13229,14121,15320,15428,15526,17921,19522,16032,17032,17231,18832,19136,19234});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SHARP");
            rm.setRemoterBrandId(182);
            rm.setCodes(new int[]{12957,12859,14058,15605,15703,15801,15909,16007,12922,13121,13229,13925,15428,18029,18424,12330,15333,16630,16738,16934,18731,11941});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SIEMENS");
            rm.setRemoterBrandId(183);
            rm.setCodes(new int[]{10508,12014,12419,12517,12615,12713,12811,12919,13017,13311,12922,13925,14327,14425,14523,15526,17529,17823,
                                  17921,18930,16744});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SKYWORTH");
            rm.setRemoterBrandId(184);
            rm.setCodes(new int[]{15058,19601,15058,15058});
            tvRemoterModelList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SONOLOR");
            rm.setRemoterBrandId(185);
            rm.setCodes(new int[]{16203,17706,18108,19905,10619,10125,16921,17225,17231,18832,18930,19038});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SONY");
            rm.setRemoterBrandId(186);
            rm.setCodes(new int[]{14760,13153,13267,13267,13267,14102,14200,14700,14808,13121,13229,15320,15428,15526,15820,16921,17225,17323,17921,16630,
                                  17032,18035});
            tvRemoterModelList.add(rm);



            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("SOYO");
            rm.setRemoterBrandId(187);
            rm.setCodes(new int[]{18266});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("TCL");
            rm.setRemoterBrandId(195);
            rm.setCodes(new int[]{14558,17415,12153,12251,12359,12457,12555,12859,13852,14254,14352,14450,14450,14656,14754,18959,10862,11666});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("THTF");
            rm.setRemoterBrandId(188);
            rm.setCodes(new int[]{16159,16257});
            tvRemoterModelList.add(rm);



            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("TOSHIBA");
            rm.setRemoterBrandId(189);
            rm.setCodes(new int[]{16757,13055,10005,10106,10302,10400,11416,13713,13229,15428,15820,15928,16725,17529,18728,
                                  12438,15333,15434,16032,16130,17437,18133,18437,19234,
                                  12549,13846});
            tvRemoterModelList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("VESTEL");
            rm.setRemoterBrandId(190);
            rm.setCodes(new int[]{14156,13963,14061,14061,14061,14162,14162,14162,14162,14260,14368,14466,14564,14662,14156,14156,15064,15064,15162,10508,
                                  10606,10704,16817,15526,17921,15333,18832,19234,13944});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("VIEWSONIC");
            rm.setRemoterBrandId(191);
            rm.setCodes(new int[]{15855,12865,12963,15453,15551,15659});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("VIZIO");
            rm.setRemoterBrandId(192);
            rm.setCodes(new int[]{11343,12068,13061});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("XIAOMI");
            rm.setRemoterBrandId(193);
            rm.setCodes(new int[]{15757});
            tvRemoterModelList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("YAMAHA");
            rm.setRemoterBrandId(194);
            rm.setCodes(new int[]{16130});
            tvRemoterModelList.add(rm);

            //添加“其他”选项
            rm=new RemoterModel();
            // Catch-all entry. Its name equals OTHER_ZH, so after any compareTo-based sort it ends
            // up last. Its brand id 198 is the highest in this list. It relies on Java
            // zero-filling new int arrays.
            rm.setRemoterTypeId(2);
            rm.setRemoterModelName("其他");
            rm.setRemoterBrandId(198);
            rm.setCodes(new int[100]);   //100个0
            tvRemoterModelList.add(rm);


        }
        // Returns the cached list itself rather than a copy, on the first call and on every later
        // one.
        return tvRemoterModelList;
    }

    /**
     * Sets five caches to null: air conditioner, audio, TV, sound bar and amplifier. The next call
     * to any of those getters builds fresh entry objects, with isSelected back to false and the
     * original source order. stbList and otherList are not reset here, so those two lists keep
     * their first instances.
     */
    public static void clear(){
        // Lists already handed out are not changed. Callers holding them keep the old objects, and
        // only later getter calls see the rebuilt lists.
        if(airConditionerList!=null){
            airConditionerList=null;
        }
        if(arml!=null){
            arml=null;
        }
        if(tvRemoterModelList!=null){
            tvRemoterModelList=null;
        }
        if(soundBarList!=null){
            soundBarList=null;
        }
        if(amplifierList!=null){
            amplifierList=null;
        }
    }




    /**
     * Cache for the audio catalogue, where every entry uses type id 4. It is null before the first
     * getAudioRemoterModelList call and again after clear().
     */
    private static ArrayList<RemoterModel> arml;
    /**
     * Same lazy pattern as the TV getter: build once, then return the shared list. Brand ids run
     * from 1 to 45 in source order, and the closing catch-all entry gets 0.
     */
    public static ArrayList<RemoterModel> getAudioRemoterModelList(){
        if(arml==null){
            arml=new ArrayList<RemoterModel>();
            RemoterModel rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("AIWA");
            rm.setRemoterBrandId(1);
            rm.setCodes(new int[]{60821,62020,63226,64023,67421,68127});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("APPLE");
            rm.setRemoterBrandId(2);
            rm.setCodes(new int[]{62131});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("B&W");
            rm.setRemoterBrandId(3);
            rm.setCodes(new int[]{60334,60432});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("BOSE");
            rm.setRemoterBrandId(4);
            rm.setCodes(new int[]{62438});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("CARVER");
            rm.setRemoterBrandId(5);
            rm.setCodes(new int[]{66317});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("DEFINITIVE");
            rm.setRemoterBrandId(6);
            rm.setCodes(new int[]{60638});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("DENON");
            rm.setRemoterBrandId(7);
            rm.setCodes(new int[]{68114,64121,64827,65526});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("DVICO");
            rm.setRemoterBrandId(8);
            rm.setCodes(new int[]{61837});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("EASYONE");
            rm.setRemoterBrandId(9);
            rm.setCodes(new int[]{69728});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("FISHER");
            rm.setRemoterBrandId(10);
            rm.setCodes(new int[]{64618,63020});
            arml.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("GOLDSTAR");
            rm.setRemoterBrandId(11);
            rm.setCodes(new int[]{66513});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("HARMAN KARDON");
            rm.setRemoterBrandId(12);
            rm.setCodes(new int[]{64510,69310});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("JVC");
            rm.setRemoterBrandId(13);
            rm.setCodes(new int[]{60723,61527,64925});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("KENWOOD");
            rm.setRemoterBrandId(14);
            rm.setCodes(new int[]{66915,69212,60024,61027,63925,64523,68323,69522});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("LG");
            rm.setRemoterBrandId(15);
            rm.setCodes(new int[]{61131});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("MAGNAVOX");
            rm.setRemoterBrandId(16);
            rm.setCodes(new int[]{64618,66719,66415,67719,67029});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("MARANTZ");
            rm.setRemoterBrandId(17);
            rm.setCodes(new int[]{61935,62033,64716,69418,69826});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("NAD");
            rm.setRemoterBrandId(18);
            rm.setCodes(new int[]{69911,62422,64621,69924});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("NEO");
            rm.setRemoterBrandId(19);
            // This code value is listed under several audio entries, so a code is not unique to
            // one brand here either.
            rm.setCodes(new int[]{65118});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("ONKYO");
            rm.setRemoterBrandId(20);
            rm.setCodes(new int[]{65412,62922,63827,64327,66124,66823,66921,68029});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("OPTIMUS");
            rm.setRemoterBrandId(21);
            rm.setCodes(new int[]{64412,68212,68712,68810,60125,62520,63523,64729,68620,68924});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("PANASONIC");
            rm.setRemoterBrandId(22);
            rm.setCodes(new int[]{64912,65510,61625,62226,62726,63425,65023,65320,66320,66722,67921,68522,68826});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("PHILIPS");
            rm.setRemoterBrandId(23);
            rm.setCodes(new int[]{62634,62536,64618,64716,66317,67219,65023,66222,66222,67029,69326});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("PINNACLE");
            rm.setRemoterBrandId(24);
            rm.setCodes(new int[]{60030,60138});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("PIONEER");
            rm.setRemoterBrandId(25);
            rm.setCodes(new int[]{62337,67317,68614,69016,69715,62520,63523,65428,68225,68620,69022,69120,69620});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("POLK");
            rm.setRemoterBrandId(26);
            rm.setCodes(new int[]{61435});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("RADIO SHACK");
            rm.setRemoterBrandId(27);
            rm.setCodes(new int[]{64412,66010,66111,66817,67013,67317,68614,69715,60223,61125,64729,67627,68225,68620,68924,69120});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("RCA");
            rm.setRemoterBrandId(28);
            rm.setCodes(new int[]{65716,66111,66219,67317,67415,68310,68614,69715,69813,61125,62128,62628,63324,63621,64229,65820,66428,67225,67323,67529,67627,67725,67823,68225,69120});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("RIO");
            rm.setRemoterBrandId(29);
            rm.setCodes(new int[]{67513});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("SAMSUNG");
            rm.setRemoterBrandId(30);
            rm.setCodes(new int[]{60837,61239});
            arml.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("SANYO");
            rm.setRemoterBrandId(31);
            rm.setCodes(new int[]{65912,65722,65928,66026});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("SHARP");
            rm.setRemoterBrandId(32);
            rm.setCodes(new int[]{60625,62324,66526,67127,61033});
            arml.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("SHERWOOD");
            rm.setRemoterBrandId(33);
            rm.setCodes(new int[]{66817,67013});
            arml.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("SIRIUS");
            rm.setRemoterBrandId(34);
            rm.setCodes(new int[]{67127});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("SKYFI");
            rm.setRemoterBrandId(35);
            rm.setCodes(new int[]{65118});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("SONY");
            rm.setRemoterBrandId(36);
            rm.setCodes(new int[]{64814,65314,65618,67111,67810,68918,69114,60429,60527,61223,64425,65124,65222,66624,68421,68728,69424,60236});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("TAO");
            rm.setRemoterBrandId(37);
            rm.setCodes(new int[]{65118});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("TEAC");
            rm.setRemoterBrandId(38);
            rm.setCodes(new int[]{62239,65814,67918,68016,68516,61321});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("TECHNICS");
            rm.setRemoterBrandId(39);
            rm.setCodes(new int[]{64912,65510,61625,61726,62726,65023,65320,68522});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("THOMSON");
            rm.setRemoterBrandId(40);
            rm.setCodes(new int[]{61337});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("VIZIO");
            rm.setRemoterBrandId(41);
            rm.setCodes(new int[]{60530});
            arml.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("XM RADIO");
            rm.setRemoterBrandId(42);
            rm.setCodes(new int[]{65118});
            arml.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("YAMAHA");
            rm.setRemoterBrandId(43);
            rm.setCodes(new int[]{65118,67611,68418,69519,69617,60929,61824,62824,63128,63729,65624,69228,60935});
            arml.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("ZENITH");
            rm.setRemoterBrandId(44);
            rm.setCodes(new int[]{64618,65010,65216,66513,66611,67513,60125,60321,61429,61922});
            arml.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("ZVOX");
            rm.setRemoterBrandId(45);
            rm.setCodes(new int[]{60739});
            arml.add(rm);

            //添加“其他”选项
            rm=new RemoterModel();
            rm.setRemoterTypeId(4);
            rm.setRemoterModelName("其他");
            // In this list the catch-all takes brand id 0, unlike the TV catch-all's 198. Its name
            // equals OTHER_ZH, so compareTo still sorts it last.
            rm.setRemoterBrandId(0);
            rm.setCodes(new int[100]);   //100个0
            arml.add(rm);

        }
        return arml;
    }

    /**
     * Cache for the amplifier catalogue, where every entry uses type id 5. It is reset by clear()
     * and rebuilt on the next getAmplifierRemoterModelList call.
     */
    private static ArrayList<RemoterModel> amplifierList;
    /**
     * Builds the list once and returns the same instance on every later call. Brand ids run from 1
     * to 40 in source order, and the catch-all at the end takes 0.
     */
    public static ArrayList<RemoterModel> getAmplifierRemoterModelList(){
        if(amplifierList==null){
            amplifierList=new ArrayList<RemoterModel>();
            RemoterModel rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("ACCUPHASE");
            rm.setRemoterBrandId(1);
            rm.setCodes(new int[]{60309});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("AIWA");
            rm.setRemoterBrandId(2);
            rm.setCodes(new int[]{63305,64017,64115});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("AKAI");
            rm.setRemoterBrandId(3);
            rm.setCodes(new int[]{60900,61008,62207});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("AMSTRAD");
            rm.setRemoterBrandId(4);
            rm.setCodes(new int[]{64102,66909,68402,68608,69503});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("BRAUN");
            rm.setRemoterBrandId(5);
            rm.setCodes(new int[]{61612});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("DENON");
            rm.setRemoterBrandId(6);
            rm.setCodes(new int[]{60704,64504,64602,64700,67304,60511,64311});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("GOLDSTAR");
            rm.setRemoterBrandId(7);
            rm.setCodes(new int[]{63501});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("GOODMANNS");
            rm.setRemoterBrandId(8);
            rm.setCodes(new int[]{60508,62207,63808});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("GRUNDIG");
            rm.setRemoterBrandId(9);
            rm.setCodes(new int[]{65004,65102,66007,63115});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("HARMAN KARDON");
            rm.setRemoterBrandId(10);
            rm.setCodes(new int[]{61606,67804});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("HITACHI");
            rm.setRemoterBrandId(11);
            rm.setCodes(new int[]{60704});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("ITT");
            rm.setRemoterBrandId(12);
            rm.setCodes(new int[]{68206});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("JBL");
            rm.setRemoterBrandId(13);
            rm.setCodes(new int[]{67608,63017});
            amplifierList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("JVC");
            rm.setRemoterBrandId(14);
            rm.setCodes(new int[]{64808,66301,67206,67500});
            amplifierList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("KENWOOD");
            rm.setRemoterBrandId(15);
            rm.setCodes(new int[]{61106,62707,67402});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("LINN");
            rm.setRemoterBrandId(16);
            rm.setCodes(new int[]{65004,65102});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("LUXMAN");
            rm.setRemoterBrandId(17);
            rm.setCodes(new int[]{66605,60011,61011,61112});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("MARANTZ");
            rm.setRemoterBrandId(18);
            rm.setCodes(new int[]{65004,65102,65406});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("MERIDIAN");
            rm.setRemoterBrandId(19);
            // This single-code entry reuses a value that also appears in several other amplifier
            // entries' arrays.
            rm.setCodes(new int[]{65102});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("MISSION");
            rm.setRemoterBrandId(20);
            rm.setCodes(new int[]{65507});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("NAD");
            rm.setRemoterBrandId(21);
            rm.setCodes(new int[]{68905});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("NAKAMICHI");
            rm.setRemoterBrandId(22);
            rm.setCodes(new int[]{67706});
            amplifierList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("ONKYO");
            rm.setRemoterBrandId(23);
            rm.setCodes(new int[]{60201,62805,63713});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("PALLADIUM");
            rm.setRemoterBrandId(24);
            rm.setCodes(new int[]{61704,63906,62008});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("PANASONIC");
            rm.setRemoterBrandId(25);
            rm.setCodes(new int[]{66105,66409});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("PHILIPS");
            rm.setRemoterBrandId(26);
            rm.setCodes(new int[]{64906,65004,65102,65200,65308,65406,65909});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("PIONEER");
            rm.setRemoterBrandId(27);
            rm.setCodes(new int[]{61302,61400,65102});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("QUAD");
            rm.setRemoterBrandId(28);
            rm.setCodes(new int[]{65102});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("REVOX");
            rm.setRemoterBrandId(29);
            rm.setCodes(new int[]{69807,63213,65200,65308,65406});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("ROTEL");
            rm.setRemoterBrandId(30);
            rm.setCodes(new int[]{63811,63919});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("SABA");
            rm.setRemoterBrandId(31);
            rm.setCodes(new int[]{66703});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("SAMSUNG");
            rm.setRemoterBrandId(32);
            rm.setCodes(new int[]{68304,69209,69905,60119});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("SANYO");
            rm.setRemoterBrandId(33);
            rm.setCodes(new int[]{60606,61204});
            amplifierList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("SHARP");
            rm.setRemoterBrandId(34);
            rm.setCodes(new int[]{67402});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("SHERWOOD");
            rm.setRemoterBrandId(35);
            rm.setCodes(new int[]{68000,68706,68807});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("SIEMENS");
            rm.setRemoterBrandId(36);
            rm.setCodes(new int[]{61802,61900,62207,62305,62403,62501,62609,63109,63501,63609,63707,64004,64102,65004,65605,60315,60413,60619});
            amplifierList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("SONY");
            rm.setRemoterBrandId(37);
            rm.setCodes(new int[]{60005,64308,64406});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("T+A");
            rm.setRemoterBrandId(38);
            rm.setCodes(new int[]{63001,61514});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("TECHNICS");
            rm.setRemoterBrandId(39);
            rm.setCodes(new int[]{66105,66203,69101});
            amplifierList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("YAMAHA");
            rm.setRemoterBrandId(40);
            rm.setCodes(new int[]{60802,66507,67902,68500,63419});
            amplifierList.add(rm);

            //添加“其他”选项
            rm=new RemoterModel();
            rm.setRemoterTypeId(5);
            rm.setRemoterModelName("其他");
            // Catch-all entry for this list, with brand id 0 and a name equal to OTHER_ZH, so
            // compareTo sorts it after all other entries.
            rm.setRemoterBrandId(0);
            rm.setCodes(new int[100]);   //100个0
            amplifierList.add(rm);



        }
        return amplifierList;
    }

    /**
     * Cache for the sound-bar catalogue, where every entry uses type id 6. It is reset by clear().
     */
    private static ArrayList<RemoterModel> soundBarList ;

    /**
     * Same build-once pattern as the other getters. Brand ids run from 1 to 32 in source order,
     * and the catch-all entry closes the list.
     */
    public static ArrayList<RemoterModel> getSoundBarRemoterModelList(){
        if(soundBarList==null){

            soundBarList=new ArrayList<RemoterModel>();
            RemoterModel rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("AUVIO");
            rm.setRemoterBrandId(1);
            rm.setCodes(new int[]{73806});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("B&W");
            rm.setRemoterBrandId(2);
            rm.setCodes(new int[]{72705,73904});
            soundBarList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("BOSE");
            rm.setRemoterBrandId(3);
            rm.setCodes(new int[]{70604,70702});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("BOSTON");
            rm.setRemoterBrandId(4);
            rm.setCodes(new int[]{74002});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("COBY");
            rm.setRemoterBrandId(5);
            rm.setCodes(new int[]{74100,74208});
            soundBarList.add(rm);




            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("DEFINITIVE TECHNOLOGY");
            rm.setRemoterBrandId(6);
            rm.setCodes(new int[]{71408,72104});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("DENON");
            rm.setRemoterBrandId(7);
            rm.setCodes(new int[]{74306,74404});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("HARMAN/KARDON");
            rm.setRemoterBrandId(8);
            rm.setCodes(new int[]{70003,73509,74502});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("HITACHI");
            rm.setRemoterBrandId(9);
            rm.setCodes(new int[]{74600});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("ILIVE");
            rm.setRemoterBrandId(10);
            rm.setCodes(new int[]{72205});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("INSIGNIA");
            rm.setRemoterBrandId(11);
            rm.setCodes(new int[]{70307,70405,70506,73401});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("JBL");
            rm.setRemoterBrandId(12);
            rm.setCodes(new int[]{73509,74708,74806,74904});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("KLIPSCH");
            rm.setRemoterBrandId(13);
            rm.setCodes(new int[]{75002});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("LG");
            rm.setRemoterBrandId(14);
            rm.setCodes(new int[]{71800});
            soundBarList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("LOGIC");
            rm.setRemoterBrandId(15);
            rm.setCodes(new int[]{73705});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("MAXELL");
            rm.setRemoterBrandId(16);
            rm.setCodes(new int[]{73205});
            soundBarList.add(rm);



            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("ONKYO");
            rm.setRemoterBrandId(17);
            rm.setCodes(new int[]{75100});
            soundBarList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("ORBITSOUND");
            rm.setRemoterBrandId(18);
            rm.setCodes(new int[]{75208});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("PANASONIC");
            rm.setRemoterBrandId(19);
            rm.setCodes(new int[]{71506});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("PHILIPS");
            rm.setRemoterBrandId(20);
            rm.setCodes(new int[]{72401,72509,72607,72705,72803,72901,73009});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("PINNACLE");
            rm.setRemoterBrandId(21);
            rm.setCodes(new int[]{70800});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("PIONEER");
            rm.setRemoterBrandId(22);
            rm.setCodes(new int[]{75306});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("POLK AUDIO");
            rm.setRemoterBrandId(23);
            rm.setCodes(new int[]{70209,70908,73303});
            soundBarList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("SAMSUNG");
            rm.setRemoterBrandId(24);
            rm.setCodes(new int[]{71006,71702,73107});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("SANDSTROM");
            rm.setRemoterBrandId(25);
            rm.setCodes(new int[]{73607});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("SHARP");
            rm.setRemoterBrandId(26);
            rm.setCodes(new int[]{70101});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("SONOS");
            rm.setRemoterBrandId(27);
            rm.setCodes(new int[]{75404});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("SONY");
            rm.setRemoterBrandId(28);
            rm.setCodes(new int[]{71104,72303});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("TOSHIBA");
            rm.setRemoterBrandId(29);
            rm.setCodes(new int[]{75505});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("VIZIO");
            rm.setRemoterBrandId(30);
            rm.setCodes(new int[]{71604});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("YAMAHA");
            rm.setRemoterBrandId(31);
            rm.setCodes(new int[]{71202,71908,72006});
            soundBarList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("ZVOX");
            rm.setRemoterBrandId(32);
            rm.setCodes(new int[]{71300});
            soundBarList.add(rm);

            //添加“其他”选项
            rm=new RemoterModel();
            rm.setRemoterTypeId(6);
            rm.setRemoterModelName("其他");
            // Catch-all brand id is 0 here, the same as in the audio and amplifier lists.
            rm.setRemoterBrandId(0);
            rm.setCodes(new int[100]);   //100个0
            soundBarList.add(rm);

        }
        return soundBarList;
    }



    /**
     * Cache for the air-conditioner catalogue, where every entry uses type id 1. It is reset by
     * clear().
     */
    private static ArrayList<RemoterModel> airConditionerList;

    /**
     * Unlike the other catalogues, these entries set codeStr and remoterBrandNameEn instead of
     * codes. Callers must read their codes through getStrCodes, because getCodes returns null for
     * every entry here. Ranges in codeStr may overlap between entries, so one code string can
     * belong to several brands.
     */
    public static ArrayList<RemoterModel> getAirConditionerRemoterModelList(){
        if(airConditionerList==null){
            airConditionerList=new ArrayList<RemoterModel> ();

            RemoterModel rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("海尔");
            rm.setRemoterBrandNameEn("HAIER");
            rm.setRemoterBrandId(6);
            // getStrCodes turns "1~19" into 19 strings, "1" through "19".
            rm.setCodeStr("1~19");

            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("格力");
            rm.setRemoterBrandNameEn("GREE");
            rm.setRemoterBrandId(1);
            // "0,20~39" gives the single "0" followed by 20 range values, 21 strings in all.
            rm.setCodeStr("0,20~39");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("美的");
            rm.setRemoterBrandNameEn("MIDEA");
            rm.setRemoterBrandId(4);
            rm.setCodeStr("40~58");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("长虹");
            rm.setRemoterBrandNameEn("CHANGHONG");
            rm.setRemoterBrandId(14);
            // "59~79,934,947" expands to 21 range values plus two single tokens, 23 strings.
            rm.setCodeStr("59~79,934,947");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("志高");
            rm.setRemoterBrandNameEn("CHIGO");
            rm.setRemoterBrandId(3);
            rm.setCodeStr("80~99");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("华宝");
            rm.setRemoterBrandNameEn("HUABAO");
            rm.setRemoterBrandId(100);
            rm.setCodeStr("100~109");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("科龙");
            rm.setRemoterBrandNameEn("KELON");
            rm.setRemoterBrandId(9);
            rm.setCodeStr("110~119");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("TCL");
            rm.setRemoterBrandNameEn("TCL");
            rm.setRemoterBrandId(2);
            // "120~133,015" gives "120" to "133" and then "015" as written, leading zero kept, 15
            // strings in all.
            rm.setCodeStr("120~133,015");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("格兰仕");
            rm.setRemoterBrandNameEn("GALANZ");
            rm.setRemoterBrandId(12);
            // "124~129,134~149,936~940" gives 6 + 16 + 5 = 27 strings. The first range also lies
            // inside the previous entry's "120~133", so "124" to "129" come back for both entries.
            rm.setCodeStr("124~129,134~149,936~940");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("华凌");
            rm.setRemoterBrandNameEn("HUALING");
            rm.setRemoterBrandId(101);
            // "150~169,045" yields 20 range values and then "045" unchanged, 21 strings.
            rm.setCodeStr("150~169,045");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("春兰");
            rm.setRemoterBrandNameEn("CHUNLAN");
            rm.setRemoterBrandId(16);
            rm.setCodeStr("170~179");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("奥克斯");
            rm.setRemoterBrandNameEn("AUX");
            rm.setRemoterBrandId(7);
            rm.setCodeStr("180~199");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("新科");
            rm.setRemoterBrandNameEn("SHINCO");
            rm.setRemoterBrandId(13);
            rm.setCodeStr("200~209");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("澳柯玛");
            rm.setRemoterBrandNameEn("AUCMA");
            rm.setRemoterBrandId(21);
            rm.setCodeStr("210~229,933");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("海信");
            rm.setRemoterBrandNameEn("HISENSE");
            rm.setRemoterBrandId(5);
            rm.setCodeStr("230~239");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("东宝");
            rm.setRemoterBrandNameEn("DONGBAO");
            rm.setRemoterBrandId(102);
            rm.setCodeStr("250~269");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("新飞");
            rm.setRemoterBrandNameEn("FRESTEC");
            rm.setRemoterBrandId(22);
            // "270~279,944~945" joins two ranges, 10 + 2 = 12 strings.
            rm.setCodeStr("270~279,944~945");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("爱德龙");
            rm.setRemoterBrandNameEn("AIDELONG");
            rm.setRemoterBrandId(103);
            rm.setCodeStr("293~295");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("长岭");
            rm.setRemoterBrandNameEn("ZHANGLING");
            rm.setRemoterBrandId(104);
            rm.setCodeStr("312~323");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("康佳");
            rm.setRemoterBrandNameEn("KONGJIA");
            rm.setRemoterBrandId(20);
            rm.setCodeStr("366~367");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("蓝波");
            rm.setRemoterBrandNameEn("LANBO");
            rm.setRemoterBrandId(105);
            rm.setCodeStr("371~383");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("惠康");
            rm.setRemoterBrandNameEn("HUIKANG");
            rm.setRemoterBrandId(106);
            rm.setCodeStr("391~392");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("绅宝");
            rm.setRemoterBrandNameEn("SHENBAO");
            rm.setRemoterBrandId(107);
            rm.setCodeStr("410~411");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("双鹿");
            rm.setRemoterBrandNameEn("SHUANGLING");
            rm.setRemoterBrandId(26);
            rm.setCodeStr("416~418,948");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("西格玛");
            rm.setRemoterBrandNameEn("XIGEMA");
            rm.setRemoterBrandId(108);
            // No tilde and no comma, so getStrCodes returns a one-element array holding "447".
            rm.setCodeStr("447");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("先科");
            rm.setRemoterBrandNameEn("XIANKE");
            rm.setRemoterBrandId(109);
            rm.setCodeStr("450~452");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("扬子");
            rm.setRemoterBrandNameEn("YANGZI");
            rm.setRemoterBrandId(110);
            // "467~471,044,013,014,015" gives 5 range values and four single tokens that keep
            // their leading zeros, 9 strings.
            rm.setCodeStr("467~471,044,013,014,015");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("伊莱克斯");
            rm.setRemoterBrandNameEn("ELECTROLUX");
            rm.setRemoterBrandId(20);
            // "471~474,807~808,250,906,015" gives 4 + 2 + 3 = 9 strings. "471" also ends the
            // previous entry's range.
            rm.setCodeStr("471~474,807~808,250,906,015");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            // The name contains a comma. getStrCodes reads only codeStr, so this has no effect on
            // code parsing. "500~550,860,943,946" gives 51 + 3 = 54 strings.
            rm.setRemoterModelName("三洋,NEC");
            rm.setRemoterBrandNameEn("SANYO");
            rm.setRemoterBrandId(18);
            rm.setCodeStr("500~550,860,943,946");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("三菱");
            rm.setRemoterBrandNameEn("MITSUBISHI");
            rm.setRemoterBrandId(8);
            rm.setCodeStr("551~599");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("LG");
            rm.setRemoterBrandNameEn("LG");
            rm.setRemoterBrandId(17);
            rm.setCodeStr("600~609");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("三星");
            rm.setRemoterBrandNameEn("SAMSUNG");
            rm.setRemoterBrandId(15);
            rm.setCodeStr("610~629");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("东芝");
            rm.setRemoterBrandNameEn("TOSHIBA");
            rm.setRemoterBrandId(58);
            rm.setCodeStr("630~639");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("日立");
            rm.setRemoterBrandNameEn("HITACHI");
            rm.setRemoterBrandId(24);
            rm.setCodeStr("640~659");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("松下");
            rm.setRemoterBrandNameEn("PANASONIC");
            rm.setRemoterBrandId(11);
            rm.setCodeStr("660~689");
            airConditionerList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("乐声");
            rm.setRemoterBrandNameEn("LESHENG");
            rm.setRemoterBrandId(111);
            // Same codeStr as the previous entry, so both return equal arrays of 30 strings, "660"
            // through "689".
            rm.setCodeStr("660~689");
            airConditionerList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("富士通");
            rm.setRemoterBrandNameEn("FUJITSU");
            rm.setRemoterBrandId(25);
            rm.setCodeStr("700~719");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("声宝");
            rm.setRemoterBrandNameEn("SHENGBAO");
            rm.setRemoterBrandId(112);
            rm.setCodeStr("720~739");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("大金");
            rm.setRemoterBrandNameEn("DAIKIN");
            rm.setRemoterBrandId(10);
            rm.setCodeStr("740~759");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("内田");
            rm.setRemoterBrandNameEn("NEITIAN");
            rm.setRemoterBrandId(113);
            rm.setCodeStr("760~769");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("惠而浦");
            rm.setRemoterBrandNameEn("HUIERPU");
            rm.setRemoterBrandId(114);
            // A single token ahead of a range is allowed. "739,770~774" gives 1 + 5 = 6 strings,
            // and "739" is also the last value of an earlier entry's "720~739".
            rm.setCodeStr("739,770~774");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("YORK");
            rm.setRemoterBrandNameEn("YORK");
            rm.setRemoterBrandId(115);
            rm.setCodeStr("775~779");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("现代");
            rm.setRemoterBrandNameEn("XIANDAI");
            rm.setRemoterBrandId(116);
            rm.setCodeStr("780~789");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("麦可维");
            rm.setRemoterBrandNameEn("MAIKEWEI");
            rm.setRemoterBrandId(117);
            rm.setCodeStr("790~795");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("AKIRA");
            rm.setRemoterBrandNameEn("AKIRA");
            rm.setRemoterBrandId(118);
            rm.setCodeStr("796~797");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("KLIMATAIR");
            rm.setRemoterBrandNameEn("KLIMATAIR");
            rm.setRemoterBrandId(119);
            // Starts at 797, the last value of the previous entry's "796~797". getStrCodes returns
            // "797" to "800", 4 strings.
            rm.setCodeStr("797~800");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("LOREN-SEBO");
            rm.setRemoterBrandNameEn("LOREN-SEBO");
            rm.setRemoterBrandId(120);
            rm.setCodeStr("801~803");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("KRIS");
            rm.setRemoterBrandNameEn("KRIS");
            rm.setRemoterBrandId(121);
            rm.setCodeStr("804~805");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("NIKKO");
            rm.setRemoterBrandNameEn("NIKKO");
            rm.setRemoterBrandId(122);
            rm.setCodeStr("810~811");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("TRANE");
            rm.setRemoterBrandNameEn("TRANE");
            rm.setRemoterBrandId(123);
            rm.setCodeStr("812~816");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("SUNBURG");
            rm.setRemoterBrandNameEn("SUNBURG");
            rm.setRemoterBrandId(124);
            rm.setCodeStr("817~820");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("稻田");
            rm.setRemoterBrandNameEn("DAOTIAN");
            rm.setRemoterBrandId(125);
            rm.setCodeStr("821~824");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("TOYO(东洋)");
            rm.setRemoterBrandNameEn("DONGYANG");
            rm.setRemoterBrandId(126);
            rm.setCodeStr("825~828");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("ALPIN");
            rm.setRemoterBrandNameEn("ALPIN");
            rm.setRemoterBrandId(127);
            rm.setCodeStr("989~991,998");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("AMCOR");
            rm.setRemoterBrandNameEn("AMCOR");
            rm.setRemoterBrandId(128);
            // Only single tokens, no ranges: getStrCodes returns these 7 strings in the order
            // written.
            rm.setCodeStr("501,508,509,532,973,978,979");
            airConditionerList.add(rm);


            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("ELECTER");
            rm.setRemoterBrandNameEn("ELECTER");
            rm.setRemoterBrandId(129);
            rm.setCodeStr("981~986");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("SOWA");
            rm.setRemoterBrandNameEn("SOWA");
            rm.setRemoterBrandId(130);
            rm.setCodeStr("862~863");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("TADAIR");
            rm.setRemoterBrandNameEn("TADAIR");
            rm.setRemoterBrandId(131);
            // All four codes here also appear in the previous entry's and the next entry's lists,
            // so getStrCodes cannot tell these entries apart by code.
            rm.setCodeStr("501,508,509,532");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("TADIRAN");
            rm.setRemoterBrandNameEn("TADIRAN");
            rm.setRemoterBrandId(132);
            rm.setCodeStr("501,508,509,532,630,969,978,979,991");
            airConditionerList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            rm.setRemoterModelName("欧林巴斯");
            rm.setRemoterBrandNameEn("OULINBASI");
            rm.setRemoterBrandId(133);
            rm.setCodeStr("995~996");
            airConditionerList.add(rm);

            //添加“其他”选项
            rm=new RemoterModel();
            rm.setRemoterTypeId(1);
            // Name equals OTHER_ZH, so compareTo sorts this entry last. Its remoterBrandNameEn
            // "OTHER" plays no part in that, because compareTo reads only remoterModelName.
            rm.setRemoterModelName("其他");
            rm.setRemoterBrandNameEn("OTHER");
            rm.setRemoterBrandId(55);
            // getStrCodes turns "0" into a one-element array holding "0".
            rm.setCodeStr("0");
            airConditionerList.add(rm);

        }
        // Returns the shared cached list. Sorting it or toggling isSelected on its entries affects
        // every later caller until clear().
        return airConditionerList;
    }

    /**
     * Cache for the STB catalogue, where every entry uses type id 3. clear() never resets it, so
     * once built it lasts for the life of the class.
     */
    private static ArrayList<RemoterModel> stbList;
    /**
     * Builds the list once and returns the same instance afterwards. Every entry has a one-element
     * codes array, and brand ids follow no sequence. There is no catch-all entry, so a sort by
     * compareTo orders all entries by their pinyin keys alone.
     */
    public static ArrayList<RemoterModel> getSTBRemoterModelList() {
        if(stbList==null){
            stbList=new ArrayList<RemoterModel> ();
            // Same block pattern as the other catalogues: a new object per entry, type id 3, a
            // name, a brand id and a codes array.
            RemoterModel rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("北京歌华有线");
            rm.setRemoterBrandId(342);
            rm.setCodes(new int[]{4484});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("珠江数码");
            rm.setRemoterBrandId(1);
            rm.setCodes(new int[]{1124});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("广东有线");
            rm.setRemoterBrandId(2);
            rm.setCodes(new int[]{1134});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("增城广播");
            rm.setRemoterBrandId(3);
            rm.setCodes(new int[]{1144});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("增城U互动");
            rm.setRemoterBrandId(4);
            rm.setCodes(new int[]{1154});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("中国电信");
            rm.setRemoterBrandId(7);
            rm.setCodes(new int[]{1184});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("国安");
            rm.setRemoterBrandId(98);
            rm.setCodes(new int[]{2054});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("中广有线");
            rm.setRemoterBrandId(130);
            rm.setCodes(new int[]{2374});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("南京有线");
            rm.setRemoterBrandId(183);
            rm.setCodes(new int[]{2904});
            stbList.add(rm);

            rm=new RemoterModel();
            rm.setRemoterTypeId(3);
            rm.setRemoterModelName("创维");
            rm.setRemoterBrandId(215);
            rm.setCodes(new int[]{3224});
            stbList.add(rm);
        }
        // Returns the cached list itself, which clear() leaves in place.
        return stbList;
    }

    /**
     * Cache for the single-entry catalogue with type id 7. clear() does not reset it.
     */
    private static ArrayList<RemoterModel> otherList;
    /**
     * Builds a one-element list on the first call and returns the same list afterwards.
     */
    public static ArrayList<RemoterModel> getOtherRemoterModelList(){
        if(otherList==null){
            otherList=new ArrayList<RemoterModel>();
            RemoterModel rm=new RemoterModel();
            rm.setRemoterTypeId(7);
            rm.setRemoterModelName("通用");
            rm.setRemoterBrandId(53);
            // The only catalogue entry that sets remoterModelId. Every other built-in entry leaves
            // it null.
            rm.setRemoterModelId(154);
            // A one-element array holding 0, so codes.length is 1 here.
            rm.setCodes(new int[]{0});
            otherList.add(rm);

        }
        return otherList;
    }

}
