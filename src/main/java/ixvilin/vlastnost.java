/*
 * Builds JavaFX windows that chart statistics over hexadecimal strings: a histogram of their
 * values modulo a chosen number, a min/max scatter of per-position counts with a drill-down bar
 * chart of one position, and a 16x16 heatmap linking one hex digit of each input string to one
 * digit of the matching output string. Each chart opens its own Stage; only heatmapa blocks the
 * caller, on its info Alert. heatmapa and zobrazHeatmapu share the static maxvstup and maxvystup
 * fields, so a drawing must run before those limits are shown or checked. The hue constants map a
 * 0-100 scale from blue through green to red.
 */
package ixvilin;

import java.math.BigInteger;
import java.util.Vector;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Holds only static methods and static state, so the heatmap limits persist across every heatmap
 * opened in the same run.
 */
class vlastnost {

    /**
     * Parses every string of vec as a base-16 number, counts remainders modulo x per bucket and
     * shows the counts as one bar series. x must be positive: zero makes BigInteger.mod throw
     * ArithmeticException once vec has an entry, and a negative x fails at the array allocation. A
     * string that is not valid hex throws NumberFormatException before any window opens.
     */
    static void modulo(int x,Vector<String> vec){
        
            int[] hodnoty= new int[x];

        for (int i = 0; i < x; i++) {
        hodnoty[i]=0;
        }

        BigInteger x1=BigInteger.valueOf(x);

        for(int i=0;i<vec.size();i++)
        {

           BigInteger ba=new BigInteger(vec.get(i),16);


           // mod returns a value in 0..x-1 even for a negative parsed number, so it is a valid
           // index; for example "1F" is 31, and with x = 10 it lands in bucket 1.
           BigInteger mojahodnota= ba.mod(x1);

           hodnoty[mojahodnota.intValue()]++;
        }


        Stage primaryStage = new Stage();

		primaryStage.setTitle(Ixvilin.nazov);

		CategoryAxis xAxis = new CategoryAxis();
		xAxis.setLabel("modulá");

		NumberAxis yAxis = new NumberAxis();
		yAxis.setLabel("počet");

		BarChart barChart = new BarChart(xAxis, yAxis);


		XYChart.Series dataSeries1 = new XYChart.Series();
		dataSeries1.setName(Ixvilin.nazov + " modulo " + x);

                // Every remainder becomes a category, so empty buckets still appear on the axis
                // with height 0.
                for (int i = 0; i < x; i++) {
                    dataSeries1.getData().add(new XYChart.Data(Integer.toString(i), hodnoty[i]));
                }


		barChart.getData().add(dataSeries1);


		VBox vbox = new VBox(barChart);

		Scene scene = new Scene(vbox, 400, 200);

    
                primaryStage.setScene(scene);

        primaryStage.setHeight(300);
        primaryStage.setWidth(1200);
		primaryStage.show();
    }



    /**
     * Expects one inner vector of counts per position; for position i it plots the smallest and
     * largest count as the Min and Max series, and sizes the y axis from the overall extremes
     * padded by 10. The button opens a modal prompt whose accepted index goes to
     * pocetnostDetailne. vec must not be empty, because vec.get(0) is read for the axis label.
     */
    static void pocetnost(Vector<Vector<Integer>> vec) {



        Stage stage = new Stage();
        stage.setTitle(Ixvilin.nazov);




        // The overall extremes start at opposite ends so the first position replaces them;
        // starting UplnyMax at 0 keeps it from ever going below zero.
        int UplnyMin = Integer.MAX_VALUE;
        int UplnyMax = 0;

        XYChart.Series series1 = new XYChart.Series();
        series1.setName("Min");

        XYChart.Series series2 = new XYChart.Series();
        series2.setName("Max");
        Button detail;

        for (int i = 0; i < vec.size(); i++) {

            int max = 0;
            int min = Integer.MAX_VALUE;
            int ktoremin = -1, ktoremax = -1;

            // An empty inner vector leaves min at Integer.MAX_VALUE and max at 0, and those values
            // are plotted as they are.
            for (int j = 0; j < vec.get(i).size(); j++) {
                if (vec.get(i).get(j) > max) {
                    max = vec.get(i).get(j);
                    ktoremax = j;
                }
                if (vec.get(i).get(j) < min) {
                    min = vec.get(i).get(j);
                    ktoremin = j;
                }

            }
            if (UplnyMax <= max) {
                UplnyMax = max;

            }
            if (UplnyMin >= min) {
                UplnyMin = min;

            }

            series1.getData().add(new XYChart.Data(i, min));   //char poradove
            series2.getData().add(new XYChart.Data(i, max));
        }

        // One unit of padding on each side keeps the first and last points off the axis edges.
        NumberAxis xAxis = new NumberAxis(-1, vec.size(), 1.0);

        NumberAxis yAxis = new NumberAxis(UplnyMin - 10, UplnyMax + 10, 1.0);
        ScatterChart<Number, Number> sc = new ScatterChart(xAxis, yAxis);

        // Integer division of the size of Ixvilin.vec by the length of the first inner vector; for
        // example 1600 over 16 gives 100, and 1605 over 16 still gives 100.
        yAxis.setLabel("Početnosť (Priemerná = " + (Ixvilin.vec.size()/vec.get(0).size()) + ")");

        xAxis.setLabel("Poradie pol-bajtu");

        detail =new Button("Zobraz detailne...");
        sc.getData().addAll(series1, series2);




        VBox vbox = new VBox(sc);
        vbox.setStyle("-fx-alignment: TOP_CENTER;");
        vbox.getChildren().addAll(detail);
        Scene scene = new Scene(vbox, 1000, 450);
        scene.getStylesheets().add("Styles-jemne.css");

        stage.setScene(scene);
        stage.show();

        detail.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                final Stage dialog = new Stage();
                dialog.initStyle(StageStyle.UTILITY);
                // APPLICATION_MODAL together with showAndWait blocks input to the other windows
                // until this prompt closes.
                dialog.initModality(Modality.APPLICATION_MODAL);
                dialog.setMinWidth(1000);

                TilePane pan = new TilePane();
                pan.setMinSize(250, 250);
                Scene sc = new Scene(pan);
                sc.getStylesheets().add("Styles.css");


                final TextField nText = new TextField();
                final Label nLabel = new Label("Zadajte číslo pobajtu pre detailnejšie zobrazenie (max. " + (vec.size() - 1) + "):");

                Button ok = new Button("OK");




                ok.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        try {
                            int poradie;

                            // Out-of-range numbers are ignored and the prompt stays open for
                            // another try; non-numeric text throws NumberFormatException, which is
                            // only logged to stderr.
                            poradie = Integer.parseInt(nText.getText());
                            if (poradie >= 0 && poradie < vec.size()) {

                                dialog.close();
                                pocetnostDetailne(vec.get(poradie), poradie);
                            }
                        } catch (Exception e) {
                            System.err.println("ERR:Zlé číslo");

                        }




                    }
                });

                pan.setPrefColumns(1);

                pan.getChildren().addAll(nLabel, nText, ok);

                dialog.setScene(sc);
                dialog.showAndWait();



            }
        });


    }

    /**
     * Draws one bar per entry of jeden, labelled with its index in upper-case hex (index 10
     * becomes "A"), and sums the entries into zaznamov for the series name; ktory only labels the
     * window and series.
     */
    static void pocetnostDetailne(Vector<Integer> jeden, int ktory) {

        int zaznamov = 0;
        Stage primaryStage = new Stage();

        primaryStage.setTitle("Pre polbajt v poradí " + ktory);

        CategoryAxis xAxis = new CategoryAxis();
        xAxis.setLabel("čísla");

        NumberAxis yAxis = new NumberAxis();
        yAxis.setLabel("početnosť");

        BarChart barChart = new BarChart(xAxis, yAxis);


        XYChart.Series dataSeries1 = new XYChart.Series();


        for (int i = 0; i < jeden.size(); i++) {
            dataSeries1.getData().add(new XYChart.Data(Integer.toHexString(i).toUpperCase(), jeden.get(i)));
            zaznamov += jeden.get(i);
        }
        dataSeries1.setName("Pre polbajt v poradí " + ktory + " pre celkový počet vstupov " + zaznamov);


        barChart.getData().add(dataSeries1);


        VBox vbox = new VBox(barChart);

        Scene scene = new Scene(vbox, 400, 200);


        primaryStage.setScene(scene);

        primaryStage.setHeight(300);
        primaryStage.setWidth(1200);
        primaryStage.show();
    }

    /**
     * Shows the heatmap for inputs vstup and outputs vec, matched by index, starting at position 0
     * on both sides, with two fields and an OK button to choose other positions, then blocks on an
     * Alert explaining the axes and color scale.
     */
    static void heatmapa(Vector<String> vstup, Vector<String> vec) {
        final BorderPane root = new BorderPane();
        BorderPane gombiky = new BorderPane();

        // Must run before the labels below, since this call raises maxvstup and maxvystup to the
        // longest qualifying string lengths; if no pair has ever qualified they stay -1 and the
        // labels read -2.
        zobrazHeatmapu(0, 0, root, vstup, vec);

        final TextField nText = new TextField();
        final Label nLabel = new Label("Vstupný polbajt (max:"+(maxvstup-1)+")");

        final TextField nText1 = new TextField();
        final Label nLabel1 = new Label("Výstupný polbajt (max:"+(maxvystup-1)+")");
        
        Button ok = new Button("OK");
        HBox left = new HBox(nLabel, nText);
        HBox right = new HBox(nLabel1, nText1);

        StackPane dole = new StackPane(ok);
        left.setStyle("-fx-background-color: #8595E8; "
                + "-fx-padding: 5;"
                + " -fx-alignment: CENTER;"
                + " -fx-spacing: 0; ");

        right.setStyle("-fx-background-color: #8595E8; "
                + "-fx-padding: 5;"
                + " -fx-alignment: CENTER;"
                + " -fx-spacing: 0; ");

        gombiky.setBottom(dole);
        gombiky.setLeft(left);
        gombiky.setRight(right);

        gombiky.setStyle(" -fx-padding: 5;"
                + " -fx-alignment: CENTER;"
                + " -fx-spacing: 0;"
                + "-fx-border-color: #3B51C5;"
                + " -fx-border-width: 5px;");
        //zobrazenie nazvu nahore

        StackPane vrchnyNazov = new StackPane();
        Label nazov = new Label(Ixvilin.nazov);
        vrchnyNazov.getChildren().add(nazov);

        root.setTop(vrchnyNazov);
        root.setBottom(gombiky);

        //koniec nazvu nahore

        Stage st = new Stage();
        Scene scene = new Scene(root, 300, 500);

        scene.getStylesheets().add("StyleHeat.css");

        st.setTitle(Ixvilin.nazov);

        st.setScene(scene);


        st.setHeight(800);
        st.setWidth(1000);
        st.show();

        BorderPane expContent = new BorderPane();

        VBox texty = new VBox();
        Label hlavneInfo = new Label("Heatmapa zobrazuje vplyv zvolených 4 bitov zo vstupu na zvolené 4 bity výstupu\n");

        Label infoVystup = new Label("<----------------------------------------------> \n   0  1  2  3  4  5  6  "
                + "7  8  9  A  B  C  D  E  F \n  V tomto smere sú Výstupné \" polbajty \" od 0 po F, \n teda zahašované \n\n");

        Label infoVstup = new Label("^\n I  0      V tomto smere sú vstupné polbajty,\n"
                + " I  1      teda polbajty začiatočných vygenerovaných viet\n"
                + " I  .\n"
                + " I  .\n"
                + " I  F \n"
                + "V \n\n");

        Label dalsieInfo = new Label("Farebná škála je od modrej cez zelenú po červenú, zelená je priemer.\n"
                + "Ak je celý jeden riadok modrý, znamená to, že k tomu príslušné \n vstupné hexadecimálne číslo na tomto polbajte neexistovalo.\n"
                + " Farebná škála: (Naľavo=0, Stred=priemer, Vpravo=všetky)");

        texty.getChildren().addAll(hlavneInfo, infoVystup, infoVstup, dalsieInfo);

        expContent.setTop(texty);

        // Legend strip: only a 300 by 30 region of the 400 by 100 image is painted.
        WritableImage image = new WritableImage(400, 100);
        PixelWriter pixelWriter = image.getPixelWriter();

        for (int x = 0; x < 300; x++) {

            // x from 0 to 299 gives values 0 to about 99.67, so the strip runs from blue through
            // green at x = 150 to nearly red.
            double value = MIN + ((MAX - MIN) * x) / 300;
            Color color = getColorForValue(value);


            for (int y = 0; y < 30; y++) {
                pixelWriter.setColor(x, y, color);
            }
        }
        ImageView imageView = new ImageView(image);
        StackPane stack = new StackPane(imageView);

        expContent.setBottom(stack);






        Alert alert = new Alert(Alert.AlertType.INFORMATION);

        alert.setHeaderText(null);
        alert.setTitle("Info");
        alert.setContentText("");
        alert.getDialogPane().setContent(expContent);

        // showAndWait blocks here, so the OK handler below is attached only after this Alert is
        // dismissed.
        alert.showAndWait();


        ok.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                try {
                    int vstupB;
                    int vystupB;

                    vstupB = Integer.parseInt(nText.getText());
                    vystupB = Integer.parseInt(nText1.getText());

                    // The upper bounds use the shared maxima, which may come from any earlier
                    // heatmap; a position that passes but exceeds some strings just leaves those
                    // rows uncounted.
                    if (vstupB >= 0 && vystupB >= 0 && vstupB < maxvstup && vystupB < maxvystup) {
                        zobrazHeatmapu(vstupB, vystupB, root, vstup, vec);
                    }
                } catch (Exception e) {

                    System.err.println("ERR:Zlé číslo " + e.getMessage());

                }
            }
        });


    }


    /**
     * Color.BLUE has hue 240 and Color.RED hue 0, so hue falls as value rises and value 50 lands
     * on hue 120, green.
     */
    private static final double BLUE_HUE = Color.BLUE.getHue();
    private static final double RED_HUE = Color.RED.getHue();
    private static final double MIN = 0;
    private static final double MAX = 100;

    /**
     * Longest input and output lengths seen so far among qualifying pairs; they only grow and are
     * never reset.
     */
    static int maxvstup = -1;
    static int maxvystup = -1;

    /**
     * Counts, for each index where both strings are long enough, the output digit at vystupB
     * against the input digit at vstupB in a 16x16 table, paints each cell as a 25-pixel square
     * colored by how its count compares with an even spread, and puts the image with a caption
     * into root's center, replacing any earlier heatmap.
     */
    private static void zobrazHeatmapu(int vstupB, int vystupB, BorderPane root, Vector<String> vstup, Vector<String> vystup) {
        int pocetVsetkych = vstup.size();
        int tabulka[][] = new int[16][16];

        for (int i = 0; i < tabulka.length; i++) {
            for (int j = 0; j < tabulka[i].length; j++) {
                tabulka[i][j] = 0;
            }
        }

        if (vystup.size() == vstup.size()) {
            for (int i = 0; i < vstup.size(); i++) {
                try {
                    // Rows too short for either position are subtracted from pocetVsetkych, so the
                    // average covers only rows that could be counted.
                    if (vstup.get(i).length() > vstupB && vystup.get(i).length() > vystupB) {
                        if (maxvstup < vstup.get(i).length()) {
                            maxvstup = vstup.get(i).length();
                        }
                        if (maxvystup < vystup.get(i).length()) {
                            maxvystup = vystup.get(i).length();
                        }

                        // getNumericValue reads '0'-'9' and 'A'-'F' in either case as 0-15;
                        // characters such as 'G' (16) or '-' (-1) fall outside the table, the
                        // access throws, and the catch only logs that row, which stays in
                        // pocetVsetkych.
                        int x = Character.getNumericValue(vystup.get(i).charAt(vystupB));
                        int y = Character.getNumericValue(vstup.get(i).charAt(vstupB));
                        tabulka[x][y] = tabulka[x][y] + 1;
                    } else {
                        pocetVsetkych--;
                    }
                } catch (Exception e) {
                    System.err.println(" ehmmm.... " + i + " " + vstup.get(i) + " " + vystup.get(i) + " ");
                }
            }

            // vypocitanie priemernej hodnoty pre optimalizaciu farieb

            int sirkaJednehoPolicka = 25;
            int vyskaJednehoPolicka = 25;

            WritableImage image = new WritableImage(sirkaJednehoPolicka * 16, vyskaJednehoPolicka * 16);
            PixelWriter pixelWriter = image.getPixelWriter();

            double priemer;
            // Expected count per cell if the counted rows spread evenly over 256 cells; for
            // example 2560 rows give 10.0.
            priemer = (double) pocetVsetkych / 256;

            System.out.println("Priemer  " + priemer);


            for (int i = 0; i < tabulka.length; i++) {
                for (int j = 0; j < tabulka[i].length; j++) {

                    double percenta = 0;
                    // Counts at the average map to 0.5, counts below it to 0..0.5 and counts above
                    // it to 0.5..1, so green marks the average. With 2560 rows and priemer 10, a
                    // count of 5 gives 0.25 and a count of 265 gives (50/2550*255+50)/100 = 0.55.
                    // With no counted rows priemer is 0 and every cell equals it.
                    if (tabulka[i][j] == priemer) {
                        percenta = 0.5;
                    } else if (tabulka[i][j] < priemer) {
                        percenta = vypocitajPercenta(0, priemer, tabulka[i][j], true);
                    } else {
                        percenta = vypocitajPercenta(priemer, pocetVsetkych, tabulka[i][j], false);
                    }
                    //skatenaciala od 0 ,do priemer a => 0 - 50 % prida sa 50%
                    //od priemer do MAX sa rata aka = 50 + (100 - 50/MAX(novy)   )

                    double value = MIN + ((MAX - MIN) * percenta); //pomer percent
                    // Continuing the example, 0.55 becomes value 55 and hue 240 - 240*0.55 = 108.
                    Color color = getColorForValue(value);


                    for (int q = 0; q < sirkaJednehoPolicka; q++) {
                        for (int w = 0; w < vyskaJednehoPolicka; w++) {
                            // i steps across and j steps down, so output digits run left to right
                            // and input digits top to bottom over a 400 by 400 image.
                            pixelWriter.setColor(sirkaJednehoPolicka * i + q, vyskaJednehoPolicka * j + w, color);
                        }
                    }
                }
            }
            ImageView imageView = new ImageView(image);
            StackPane stack = new StackPane(imageView);

            VBox info = new VBox();
            Label ktore = new Label("Polbajty v poradí: " + vstupB + ". / " + vystupB + ". (vstupný / vystupný)");
            Label vsetkych = new Label("Záznamov tejto heatmapy: " + pocetVsetkych);
            Label pocetTychtoVstupov = new Label("Priemer na jednom políčku: " + priemer);
            info.getChildren().addAll(ktore, vsetkych, pocetTychtoVstupov);
            BorderPane zaklad = new BorderPane();

            zaklad.setBottom(info);
            info.setStyle("-fx-alignment: CENTER; ");
            zaklad.setTop(stack);

            // Replacing only the center keeps the title and the controls in place across redraws.
            root.setCenter(zaklad);

        } else {
            // Mismatched sizes only print a message; root's center keeps whatever it showed
            // before.
            System.out.println("WTF ERRORR!!!! VSTUP A VÝSTUP MÁ ROZDIELNY POČET STRINGOV.. MOŽNO STE ZABUDLI DAŤ DO VÝSTUPU AKO PRVÝ RIADOK NÁZOV ALGORITMU?");

        }
    }

	// Converts a value in the range [min, max] to an interpolated color between blue and red.
    private static Color getColorForValue(double value) {

        // The callers here keep value inside 0-100: the cell fractions stay within 0..1 and the
        // legend stops below 100.
        if (value < MIN || value > MAX) {
            return Color.BLACK;
        }
        // Linear hue blend: value 0 gives 240, 50 gives 120 and 100 gives 0.
        double hue = BLUE_HUE + (RED_HUE - BLUE_HUE) * (value - MIN) / (MAX - MIN);
        return Color.hsb(hue, 1, 1);
    }

    // Maps hodnota within [od, po] onto half of the scale: 0-0.5 for the lower part, 0.5-1 for the upper one.
    private static double vypocitajPercenta(double od, double po, int hodnota, boolean prvy) {

        int pridaj = 50;
        if (prvy) {
            pridaj = 0;
        }
        // Scales the offset from od to 50 points over the span po - od, adds 0 or 50 and divides
        // by MAX to return a fraction. po never equals od here: the lower branch runs only when
        // priemer exceeds a non-negative count, and the upper one only when pocetVsetkych is above
        // zero.
        return ((50 / (po - od)) * (hodnota - od) + pridaj) / MAX;

    }



}
