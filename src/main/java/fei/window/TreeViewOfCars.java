/*
 * Builds a two-level tree in the FXML-injected view: a root labelled "Depos List", one expanded
 * child per depo named from its address, and one leaf per car using its toString text. Both
 * createView overloads run the same steps and differ only in where the depos come from.
 */
package fei.window;

import fei.depo.Depo;
import fei.depo.SaveValueDepos;
import fei.depo.car.Car;

import java.util.ArrayList;

import javafx.fxml.FXML;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

/**
 * Shows the depos and their cars as a tree.
 */
public class TreeViewOfCars {

    @FXML
    public TreeView<String> treeViewCarList;

    public void createView(SaveValueDepos best) {
        TreeItem<String> rootItem = new TreeItem<>("Depos List");
        for (Depo depo : best.getBestValue()) {
            createCarTreeView(rootItem, depo);
        }
        rootItem.setExpanded(true);
        // Setting a new root replaces any earlier tree, so each call rebuilds the whole view.
        treeViewCarList.setRoot(rootItem);
        treeViewCarList.setShowRoot(true);
    }

    public void createView(ArrayList<Depo> depoArray) {
        TreeItem<String> rootItem = new TreeItem<>("Depos List");
        for (Depo depo : depoArray) {
            createCarTreeView(rootItem, depo);
        }
        rootItem.setExpanded(true);
        treeViewCarList.setRoot(rootItem);
        treeViewCarList.setShowRoot(true);
    }

    private void createCarTreeView(TreeItem<String> rootItem, Depo depo) {
        TreeItem<String> depoItem = new TreeItem<>("Depo ID: " + depo.getDepoAddress().getName());
        for (Car car : depo.getCarArrayList()) {
            TreeItem<String> carItem = new TreeItem<>(car.toString());
            depoItem.getChildren().add(carItem);
        }
        depoItem.setExpanded(true);
        rootItem.getChildren().add(depoItem);
    }
}
