package se.valreria.lindabventilationtools.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.Misc.MathUtils;
import se.valreria.lindabventilationtools.Misc.TimeChecker;
import se.valreria.lindabventilationtools.Misc.Utils;
import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Curve;
import se.valreria.objectmodel.Duct;
import se.valreria.objectmodel.Product;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.ProductFamilyCompare;
import se.valreria.objectmodel.SoundConfiguration;
import se.valreria.objectmodel.TPiece;

public class ProductManager {

    private final String TAG = "ProductManager";
    private final String DB_TYPE = "XML";
    private final String FILE_NAME = "productdata";
    private final String PRODUCTSERIES_SAVE_NAME = "productseries";
    private final String TPIECES_SAVE_NAME = "tpieces";
    private final String CONNECTORS_SAVE_NAME = "connectors";
    private final String DUCTS_SAVE_NAME = "ducts";
    private final String BENDS_SAVE_NAME = "bends";
    private final String FLOWPATTERN_SORT_PRIO_1 = "Rotation";
    private final String FLOWPATTERN_SORT_PRIO_2 = "4-way";
    private ArrayList<String> _boxTypeOrders;
    private List<ProductFamily> productFamilies;
    private Context context;
    private ProgressBar progressBar;

    /**
     * Constructor for Class
     *
     * @param context Application context
     */
    public ProductManager(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        _boxTypeOrders = new ArrayList<String>();
        _boxTypeOrders.add("VBA-1");
        _boxTypeOrders.add("VBA-2");
        _boxTypeOrders.add("VBA-4");
        _boxTypeOrders.add("WB-1");
        _boxTypeOrders.add("WB-2");
        // This first TimeChecker is stopped at once, so "loadFiles" records close to zero time.
        TimeChecker tc = new TimeChecker();
        tc.stop("loadFiles");
        tc = new TimeChecker();
        // If no file is loaded, load it from file
        if (productFamilies == null) {
            readFiles();
        }
        // readFiles resets the bar to 0 and the XML reader advances it; this forces it to full
        // once parsing is done.
        progressBar.setProgress(100);
        tc.stop("Tot readFiles");
    }

    private String getMarketProductDataFile() {
        HashSet<String> markets = Constants.getSupportedMarkets();
        String currentLang = context.getResources().getConfiguration().locale.getLanguage();
        // Locale reports Bokmål and Nynorsk as separate codes, while the market set uses one
        // Norwegian code.
        if (currentLang.equals("nb") || currentLang.equals("nn"))
            currentLang = "no";

        // A language counts as a market only if it is in the supported set; otherwise the
        // unsuffixed default file is read. Norwegian "nb" and "nn" both map to "no", so either one
        // loads productdata-no.xml if "no" is supported.
        return (markets.contains(currentLang)) ?
                FILE_NAME + "-" + currentLang + ".xml" :
                FILE_NAME + ".xml";
    }

    public void loadFiles() {
        progressBar.setProgress(0); // Init progressbar
        String currentLang = context.getResources().getConfiguration().locale.getLanguage();
        // A new ModelManager replaces the global one on every load, so any caller holding the old
        // instance keeps stale data.
        Constants.ModelManagerInstance = ModelManagerFactory.create(context, currentLang);
        // The keys follow the file lookup, which reads Bokmål and Nynorsk as the Norwegian market.
        if (currentLang.equals("nb") || currentLang.equals("nn"))
            currentLang = "no";
        // Run progress bar from 0 - 100%
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        HashSet<String> markets = Constants.getSupportedMarkets();
        String fileName = PRODUCTSERIES_SAVE_NAME;

        // Use the market specific name if the language is a supported market, otherwise use default
        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        Log.i("PRODUCTSERIES_SAVE_NAME", fileName);
        // An empty default makes Gson return null rather than an empty list, so productFamilies is
        // null when nothing was saved under this key.
        String json = appSharedPrefs.getString(fileName, "");
        Type type = new TypeToken<ArrayList<ProductFamily>>() {
        }.getType();
        productFamilies = gson.fromJson(json, type);
        // The four increments of 25 take the bar from 0 to 100 in steps; loading bends adds the
        // last 25 after ModelManager is given the lists.
        progressBar.incrementProgressBy(25);

        // Load TPieces
        Gson gsonTPieces = new Gson();
        fileName = TPIECES_SAVE_NAME;

        // Use the market specific name if the language is a supported market, otherwise use default
        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        json = appSharedPrefs.getString(fileName, "");
        type = new TypeToken<ArrayList<TPiece>>() {
        }.getType();
        ArrayList<TPiece> tPieces = gsonTPieces.fromJson(json, type);
        progressBar.incrementProgressBy(25);

        // Load Connectors
        Gson gsonConnectors = new Gson();
        fileName = CONNECTORS_SAVE_NAME;

        // Use the market specific name if the language is a supported market, otherwise use default
        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        json = appSharedPrefs.getString(fileName, "");
        type = new TypeToken<ArrayList<Connector>>() {
        }.getType();
        ArrayList<Connector> connectors = gsonConnectors.fromJson(json, type);
        progressBar.incrementProgressBy(25);

        // Load Ducts
        Gson gsonDucts = new Gson();
        fileName = DUCTS_SAVE_NAME;

        // Use the market specific name if the language is a supported market, otherwise use default
        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        json = appSharedPrefs.getString(fileName, "");
        type = new TypeToken<ArrayList<Duct>>() {
        }.getType();
        ArrayList<Duct> ducts = gsonDucts.fromJson(json, type);
        progressBar.incrementProgressBy(25);

        // Load Bends
        Gson gsonBends = new Gson();
        fileName = BENDS_SAVE_NAME;

        // Use the market specific name if the language is a supported market, otherwise use default
        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        json = appSharedPrefs.getString(fileName, "");
        type = new TypeToken<ArrayList<Bend>>() {
        }.getType();
        ArrayList<Bend> bends = gsonBends.fromJson(json, type);

        // Pass lists to Modelmanager
        if (tPieces != null && connectors != null && bends != null)
            Constants.ModelManagerInstance.setFiles(tPieces, connectors, bends, ducts);

        progressBar.incrementProgressBy(25);
    }

    public void saveXMLFiles(XmlReader reader) {
        String currentLang = context.getResources().getConfiguration().locale.getLanguage();
        // The keys follow the file lookup, which reads Bokmål and Nynorsk as the Norwegian market.
        if (currentLang.equals("nb") || currentLang.equals("nn"))
            currentLang = "no";
        HashSet<String> markets = Constants.getSupportedMarkets();
        // Store product series locally
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        // productFamilies must already be set by readFiles before saving; if it is null, Gson
        // stores the string "null", which loads back as null.
        String json = gson.toJson(productFamilies);
        String fileName = PRODUCTSERIES_SAVE_NAME;

        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        prefsEditor.putString(fileName, json);

        // Save TPieces locally
        Gson gsonTPieces = new Gson();
        json = gsonTPieces.toJson(reader.getTPieces());
        fileName = TPIECES_SAVE_NAME;

        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        prefsEditor.putString(fileName, json);

        // Save Connectors locally
        Gson gsonConnectors = new Gson();
        json = gsonConnectors.toJson(reader.getConnectors());
        fileName = CONNECTORS_SAVE_NAME;

        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        prefsEditor.putString(fileName, json);

        // Save Ducts locally
        Gson gsonDucts = new Gson();
        json = gsonDucts.toJson(reader.getDucts());
        fileName = DUCTS_SAVE_NAME;

        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        prefsEditor.putString(fileName, json);

        // Save Bends locally
        Gson gsonBends = new Gson();
        json = gsonBends.toJson(reader.getBends());
        fileName = BENDS_SAVE_NAME;

        if (markets.contains(currentLang))
            fileName += "-" + currentLang;

        prefsEditor.putString(fileName, json);

        // apply() writes asynchronously; every key is in the same editor, so all five are
        // committed together or not at all.
        prefsEditor.apply();
    }

    public void saveJSONFiles(JsonReader reader) {
        String currentLang = context.getResources().getConfiguration().locale.getLanguage();
        // Store product series locally
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(productFamilies);
        // Unlike saveXMLFiles, these keys always carry the language suffix, even for unsupported
        // markets, so loadFiles finds them only when the language is a supported market. Ducts are
        // not stored here.
        prefsEditor.putString(String.format("%s-%s", PRODUCTSERIES_SAVE_NAME, currentLang), json);

        // Save TPieces locally
        Gson gsonTPieces = new Gson();
        json = gsonTPieces.toJson(reader.getTPieces());
        prefsEditor.putString(String.format("%s-%s", TPIECES_SAVE_NAME, currentLang), json);

        // Save Connectors locally
        Gson gsonConnectors = new Gson();
        json = gsonConnectors.toJson(reader.getConnectors());
        prefsEditor.putString(String.format("%s-%s", CONNECTORS_SAVE_NAME, currentLang), json);

        // Save Bends locally
        Gson gsonBends = new Gson();
        json = gsonBends.toJson(reader.getBends());
        prefsEditor.putString(String.format("%s-%s", BENDS_SAVE_NAME, currentLang), json);

        prefsEditor.apply();
    }

    /**
     * Read db file based on language
     */
    public void readFiles() {
        Log.i("DB_TYPE", DB_TYPE);
        progressBar.setProgress(0); // Init progressbar
        // Run progress bar from 0 - 100%
        String currentLang = context.getResources().getConfiguration().locale.getLanguage();
        Constants.ModelManagerInstance = ModelManagerFactory.create(context, currentLang);


        // Read XML file
        if (DB_TYPE.equals("XML")) {
            XmlSAXReader reader = new XmlSAXReader(context, progressBar);
            reader.loadFile(getMarketProductDataFile());
            reader.readAll();
            productFamilies = reader.getProductSeries();
            Constants.ModelManagerInstance.setFiles(reader.getTPieces(), reader.getConnectors(), reader.getBends(), reader.getDucts());
        } else if (DB_TYPE.equals("JSON")) {
            // Read JSON File
            TimeChecker tc = new TimeChecker();
            JsonReader reader = new JsonReader(context);
            reader.loadFile(String.format("%s-%s.json", FILE_NAME, currentLang));
            reader.readAll();
            productFamilies = reader.getProductSeries();
            // The JSON reader passes no ducts, so ModelManager receives null for them on this
            // path.
            Constants.ModelManagerInstance.setFiles(reader.getTPieces(), reader.getConnectors(), reader.getBends(), null);
            tc.stop("readJSONFiles");
            tc = new TimeChecker();
            // The parsed JSON is cached in preferences at once so later launches can use
            // loadFiles.
            saveJSONFiles(reader);
            tc.stop("Save json");
        }
    }

    /**
     * Get product categories [HELEPLAN, MBB, SPIRO AIR DISTRIBUTION...] sorted alphabetically
     *
     * @param productFamilies  list containing all product series
     * @return List of category names
     */
    public ArrayList<String> getProductCategories(ArrayList<ProductFamily> productFamilies) {
        // A set removes duplicate categories before sorting; with an empty input the result is an
        // empty list.
        HashSet<String> set = new HashSet<>();
        for (ProductFamily f : productFamilies) {
            if (!set.contains(f.getCategory())) {
                set.add(f.getCategory());
            }
        }
        ArrayList<String> list = new ArrayList<>(set);

        Collections.sort(list);
        return list;
    }

    /**
     * Get product families (MBB, MUB...) that contains products with K-Value
     *
     * @param productCategory Category to filter with (Spiro Air distribution, Helepline etc...)
     * @return ArrayList with ProductFamily
     */
    public ArrayList<ProductFamily> getProductFamiliesWithKValue(final String productCategory) {
        ArrayList<ProductFamily> list = new ArrayList<>();
        ArrayList<ProductFamily> families = getProductFamiliesWithKValue();
        for (ProductFamily f : families) {
            // Category match is exact and case-sensitive; a null category on a family throws.
            if (f.getCategory().equals(productCategory))
                list.add(f);
        }

        return list;
    }

    /**
     * get product families (MBB, MUB...) that contains products with K-Value
     */
    public ArrayList<ProductFamily> getProductFamiliesWithKValue() {
        HashMap<String, ProductFamily> map = new HashMap<>();
        for (ProductFamily f : productFamilies) {
            // MBB is always listed, even when none of its curves has a K-value.
            if (f.Name.equals("MBB")) {
                map.put(f.Name, f);
                continue;
            }
            for (Product p : f.getProducts()) {
                for (SoundConfiguration sc : p.getConfigurations()) {
                    for (Curve curve : sc.getCurves()) {
                        // A family is added on its first curve with a nonzero K-value; the
                        // containsKey check keeps the first entry, though the loops still visit
                        // its remaining curves.
                        if (curve.getKValue() != 0 && !map.containsKey(f.getName())) {
                            map.put(f.getName(), f);
                        }
                    }
                }
            }
        }
        // HashMap order is arbitrary, so the explicit sort gives the returned list its order.
        ArrayList<ProductFamily> list = new ArrayList<>(map.values());
        Collections.sort(list, new ProductFamilyCompare());
        return list;
    }

    public ProductFamily getProductFamily(String familyName) {
        for (ProductFamily f : productFamilies) {
            if (f.getName().equals(familyName))
                return f;
        }
        // Returns null when no family has this name; callers must check.
        return null;
    }

    /**
     * Get Products filtered by product category
     *
     * @param productCategory Filter family by productCategory
     * @return List of all products of type productCategory
     */
    public ArrayList<ProductFamily> getFamilies(String productCategory) {
        ArrayList<ProductFamily> list = new ArrayList<>();
        for (ProductFamily p : productFamilies) {
            if (p.getCategory().equals(productCategory))
                list.add(p);
        }
        return list;
    }

    /**
     * @return all product lists
     */
    public List<ProductFamily> getFamilies() {
        // This is the live list, not a copy; changes by callers affect this manager.
        return productFamilies;
    }

    /**
     * Get family/seriesnames for list
     *
     * @param productFamilies  list containing families/series
     * @return ArrayList with family names (MBA, MBB, etc.)
     */
    public ArrayList<String> getFamilyNames(ArrayList<ProductFamily> productFamilies) {
        ArrayList<String> list = new ArrayList<>();
        for (ProductFamily p : productFamilies) {
            list.add(p.getName());
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Get Model codes based on product List
     *
     * @param products List with products
     * @return ArrayList with Model Codes
     */
    public ArrayList<String> getModels(List<Product> products) {

        HashSet<String> set = new HashSet<>();

        for (Product p : products) {
            // Products without a model are skipped, so the result never contains null.
            if (p.getModel() != null && !set.contains(p.getModel())) {
                set.add(p.getModel());
            }
        }
        ArrayList<String> list = new ArrayList<>(set);

        Collections.sort(list);

        return list;
    }

    /**
     * Filter models by default pipe diameter
     *
     * @param products           All products in current selection
     * @param connectionDiameter int presentation of diameter
     * @return a list with products
     */
    public List<Product> filterByDuctConnectionDiameter(final List<Product> products,
                                                        final int connectionDiameter) {

        ArrayList<Product> list = new ArrayList<>();
        for (Product p : products) {
            // Exact int match; products whose diameter differs are dropped.
            if (p.getDuctConnectionDiameter() == connectionDiameter) {
                list.add(p);
            }
        }

        return list;
    }

    /**
     * Filter all soundconfigurations by laminar type
     *
     * @param configurations Available sound configurations
     * @param laminar        Laminar type (1,2,4)
     * @return All matching configurations
     */
    public List<SoundConfiguration> filterByLaminar(final List<SoundConfiguration> configurations,
                                                    final String laminar) {
        ArrayList<SoundConfiguration> list = new ArrayList<>();
        for (SoundConfiguration sc : configurations) {
            if (sc.getLaminar().equals(laminar))
                list.add(sc);
        }

        return list;
    }

    /**
     * Filter all soundconfigurations by System type
     *
     * @param configurations Available sound configurations
     * @param systemType     System type (Vent/Air)
     * @return All matching configurations
     */
    public List<SoundConfiguration> filterBySystemType(final List<SoundConfiguration> configurations,
                                                       final String systemType) {
        ArrayList<SoundConfiguration> list = new ArrayList<>();
        for (SoundConfiguration sc : configurations) {
            if (sc.getSystemType().equals(systemType))
                list.add(sc);
        }

        return list;
    }

    /**
     * Filter all soundconfigurations by flow pattern
     *
     * @param configurations Available sound configurations
     * @param flowPattern    Flow pattern (Box type)
     * @return All matching configurations
     */
    public List<SoundConfiguration> filterByFlowPattern(final List<SoundConfiguration> configurations,
                                                        final String flowPattern) {
        ArrayList<SoundConfiguration> list = new ArrayList<>();
        for (SoundConfiguration sc : configurations) {
            if (sc.getFlowPattern().equals(flowPattern))
                list.add(sc);
        }

        return list;
    }

    /**
     * Filter all soundconfigurations by Duct connection type (Bottom/Side)
     *
     * @param configurations Available sound configurations
     * @param ductConnection Side or bottom
     * @return All matching configurations
     */
    public List<SoundConfiguration> filterByDuctConnection(final List<SoundConfiguration> configurations, final String ductConnection) {
        ArrayList<SoundConfiguration> list = new ArrayList<>();
        for (SoundConfiguration sc : configurations) {
            if (sc.getDuctConnection().equals(ductConnection))
                list.add(sc);
        }

        return list;
    }

    /**
     * Filter models by box type
     *
     * @param products All products in current selection
     * @param boxType  Box type
     * @return a list with products
     */
    public List<Product> filterByBoxType(List<Product> products, String boxType) {

        ArrayList<Product> list = new ArrayList<>();
        for (Product p : products) {
            // The null check lets products without a box type be skipped rather than throw.
            if (p.getBoxType() != null && p.getBoxType().equals(boxType)) {
                list.add(p);
            }
        }

        return list;
    }

    /**
     * filterByModel
     *
     * @param products Active products
     * @param model    filter active products by this model code
     * @return a list with products
     */
    public List<Product> filterByModel(List<Product> products, String model) {
        ArrayList<Product> list = new ArrayList<>();
        for (Product p : products) {
            if (p.getModel() != null && p.getModel().equals(model)) {
                list.add(p);
            }
        }

        return list;
    }

    /**
     * @return all available box types
     */
    public List<String> getBoxTypes(List<Product> products) {
        HashSet<String> set = new HashSet<>();

        for (Product p : products) {
            String currentBoxType = p.getBoxType();
            // Empty and null box types are left out so they never show up as a choice.
            if (currentBoxType != null && !currentBoxType.equals("") && !set.contains(currentBoxType)) {
                set.add(currentBoxType);
            }
        }

        ArrayList<String> list = new ArrayList<>(set);
        Collections.sort(list);

        return list;
    }

    /**
     * @return get flow patterns based on list
     */
    public List<String> getFlowPatterns(List<SoundConfiguration> configurations) {
        HashSet<String> set = new HashSet<>();

        for (SoundConfiguration sc : configurations) {
            if (!set.contains(sc.getFlowPattern()))
                set.add(sc.getFlowPattern());
        }

        // Returned in HashSet order, not sorted; a null flow pattern can appear once.
        return new ArrayList<>(set);
    }

    /**
     * @return get all laminar types in list
     */
    public List<String> getLaminars(List<SoundConfiguration> configurations) {
        HashSet<String> set = new HashSet<>();

        for (SoundConfiguration sc : configurations) {
            if (!set.contains(sc.getLaminar()))
                set.add(sc.getLaminar());
        }

        ArrayList<String> list = new ArrayList<>(set);
        // If numeric sort as integers
        if (MathUtils.isNumeric(list)) {
            ArrayList<Integer> intList = Utils.toIntegerList(list);
            Collections.sort(intList);
            list = Utils.toStringList(intList);
        } else {
            // Non numeric, sort as strings
            Collections.sort(list);
        }

        return list;
    }

    /**
     * Get available order lengths by active products
     *
     * @param products active products
     * @return all available order lengths
     */
    public List<String> getOrderLengths(List<Product> products) {
        // The set holds Integers, so the contains check on the String always fails; duplicates are
        // still removed because the set rejects equal Integers.
        HashSet<Integer> set = new HashSet<>();

        for (Product p : products) {
            String currentOL = p.OrderLength;
            if (currentOL != null && !currentOL.equals("") && !set.contains(currentOL)) {
                // A non-numeric order length throws NumberFormatException.
                set.add(Integer.parseInt(currentOL));
            }
        }

        ArrayList<Integer> list = new ArrayList<>(set);
        // Sorted as integers so 600 comes before 1200, which a string sort would reverse.
        Collections.sort(list);
        ArrayList<String> resultList = Utils.toStringList(list);

        return resultList;
    }

    /**
     * Get all article names (VS/VRJ/VLC-E0252)
     *
     * @param products All active products
     * @return a list with article names
     */
    public List<String> getArticleNames(List<Product> products) {
        HashSet<String> set = new HashSet<>();

        for (Product p : products) {
            String name = p.getName();
            if (name != null && !name.equals("") && !set.contains(name)) {
                set.add(name);
            }
        }

        // Unsorted; order follows the HashSet.
        return new ArrayList<>(set);
    }

    /**
     * Filter models by article name
     *
     * @param products    All products in current selection
     * @param articleName name of article [VS/VRJ/VLC-E0252]
     * @return a list with products
     */
    public List<Product> filterByArticleName(List<Product> products, String articleName) {

        ArrayList<Product> list = new ArrayList<>();
        for (Product p : products) {
            // A product with a null name throws here, unlike the null-checked filters above.
            if (p.getName().equals(articleName)) {
                list.add(p);
            }
        }

        return list;
    }

    /**
     * Get all duct connection types (Top, Bottom, Side)
     *
     * @param configurations All sound configurations
     * @return a list with duct connection types
     */
    public List<String> getDuctConnections(List<SoundConfiguration> configurations) {
        HashSet<String> set = new HashSet<>();

        for (SoundConfiguration sc : configurations) {
            if (!set.contains(sc.getDuctConnection()))
                set.add(sc.getDuctConnection());
        }

        return new ArrayList<>(set);
    }

    /**
     * Get all system type values in current configuration (Vent...)
     *
     * @param configurations All sound configurations
     * @return all system types
     */
    public List<String> getSystemTypes(List<SoundConfiguration> configurations) {
        HashSet<String> set = new HashSet<>();

        for (SoundConfiguration sc : configurations) {
            if (!set.contains(sc.getSystemType()))
                set.add(sc.getSystemType());
        }

        return new ArrayList<>(set);
    }

    /**
     * get all connection sizes based on products
     *
     * @param products All products in current selection
     * @return a list with connection sizes
     */
    public List<String> getConnectionSizes(List<Product> products) {

        HashSet<String> set = new HashSet<>();

        for (Product p : products) {
            // Null and empty sizes are skipped; the result is unsorted.
            if (p.getProductSize() != null && !p.getProductSize().equals("") && !set.contains(p.getProductSize())) {
                set.add(p.getProductSize());
            }
        }

        return new ArrayList<>(set);
    }

    /**
     * Filter product list by order length
     *
     * @param products All products in current selection
     * @param length   Length to filter away other lengths
     * @return a list with products
     */
    public List<Product> filterByOrderLength(List<Product> products, String length) {

        ArrayList<Product> list = new ArrayList<>();
        for (Product p : products) {
            // Matching is on the raw string, so "600" and "0600" count as different lengths.
            if (p.OrderLength != null && p.OrderLength.equals(length)) {
                list.add(p);
            }
        }

        return list;
    }

    /**
     * Filter by connection size VS: 400/200 ==> 400
     *
     * @param products       All products in current selection
     * @param connectionSize VS size
     * @return a list with products
     */
    public List<Product> filterByConnectionSize(List<Product> products, String connectionSize) {

        ArrayList<Product> list = new ArrayList<>();
        for (Product p : products) {
            if (p.getProductSize() != null && p.getProductSize().equals(connectionSize)) {
                list.add(p);
            }
        }

        return list;
    }


    public List<Integer> getDuctConnectionDiameters(List<Product> products) {
        HashSet<Integer> set = new HashSet<>();

        for (Product p : products) {
            // Duplicates collapse; sorted ascending so diameters list from smallest to largest.
            if (!set.contains(p.getDuctConnectionDiameter())) {
                set.add(p.getDuctConnectionDiameter());
            }
        }
        ArrayList<Integer> list = new ArrayList<>(set);
        Collections.sort(list);

        return list;
    }

    public Curve getCurve(List<Curve> curves, String position) {

        for (Curve curve : curves) {
            // Returns the first curve at this position; null when none matches, and a null
            // position on a curve throws.
            if (curve.getPosition().equals(position))
                return curve;
        }
        return null;
    }

    public List<String> getCurvePositions(List<Curve> curves) {
        // A TreeSet keeps positions ordered as numbers, e.g. 1, 2, 10, and drops duplicates.
        SortedSet<Integer> set = new TreeSet<>();

        for (Curve curve : curves) {
            // Empty positions are skipped; any other non-numeric position throws
            // NumberFormatException.
            if (!curve.getPosition().equals("")) {
                int currentPos = Integer.parseInt(curve.getPosition());
                if (!set.contains(currentPos)) {
                    set.add(currentPos);
                }
            }
        }

        ArrayList<String> list = new ArrayList<>();
        for (int i : set) {
            list.add(String.valueOf(i));
        }

        return list;
    }

    /**
     * Get image name for productseries
     *
     * @param serie Name of serie
     * @return String containing image name
     */
    public String getImageNameForFamily(String serie) {
        for (ProductFamily ps : productFamilies) {
            // Calling equals on serie means a null argument throws; returns null when no family
            // has that name.
            if (serie.equals(ps.getName())) {
                return ps.getImageName();
            }
        }
        return null;
    }
}
