package com.dalvedor.laserreflections;

import android.graphics.Point;

import java.util.LinkedList;
import java.util.Random;

/**
 * Builds a random puzzle grid indexed [x][y]: 0 empty, 5 source, 6 target, -1 horizontal run, -2
 * vertical run, 8 crossing gate, 99 corner waiting for a mirror, 1..4 mirror orientation.
 */
public class Laser {

	public int startX, startY, endX, endY;
	public LinkedList<Point> path;
	private int dimensionWidth, dimensionHeight, minimumNumberGate;
	private Random rand = new Random();
	private int[][] laser;
	private int[][] laserCorrectMirror;

	/**
	 * clone copies only the outer array, so the rows stay shared with this object.
	 */
	public int[][] getLaserData() {
		return laser.clone();
	}

	public int[][] getLaserCorrectData() {
		return laserCorrectMirror.clone();
	}


	// Esegue la generazione automatica del level del game
	public void Generate(int minimumNumberGate, int numberMirror, int dimensionWidth, int dimensionHeight) {
		// Setta le dimensioni
		this.minimumNumberGate = minimumNumberGate;
		this.dimensionWidth = dimensionWidth;
		this.dimensionHeight = dimensionHeight;
		// Rebuilds from scratch until enough gates exist and cell (0,0) is empty. reduceGate runs
		// first, so the cell check only applies to grids that have already been trimmed.
		do{
			// crea la generazione
			createLaserGrid(numberMirror, dimensionWidth, dimensionHeight);

			// aggiunge il path del laser
			setLaserPath();

			// Aggiunge specchi falsi e shake matrice
			addFakeAndShakeMirror(dimensionWidth, dimensionHeight);
		}while(!reduceGate()  || laser[0][0]!=0);
	}



	//Aggiunge specchi falsi e shake mirror
	private void addFakeAndShakeMirror (int dimensionWidth, int dimensionHeight) {
		// The snapshot is taken before fakes are added, so laserCorrectMirror keeps the solution.
		for(int i=0;i<dimensionWidth; i++)
			for(int j=0;j<dimensionHeight; j++)
				laserCorrectMirror[i][j] = laser[i][j];

		// Column 0 and row 0 never get fakes. About one empty cell in five gets a random mirror
		// 1..4.
		for(int i=0;i<dimensionWidth; i++)
			for(int j=0;j<dimensionHeight; j++)
				if(i!=0 && j!=0 && laser[i][j] == 0 && rand.nextInt(5)==0)
					laser[i][j] = rand.nextInt(4)+1;

		// Every mirror, real or fake, gets a random orientation. Values 5, 6 and 8 survive, and
		// runs, 99 and anything else become 0.
		for(int i=0;i<dimensionWidth; i++)
			for(int j=0;j<dimensionHeight; j++)
				if(laser[i][j] >0 && laser[i][j]<10){
					if(laser[i][j] >0 && laser[i][j]<5)
						laser[i][j] = rand.nextInt(4)+1;
				}else laser[i][j] =0;
	}


	// creazione del percorso degli specchi e gate
	private void createLaserGrid(int numberMirror, int dimensionWidth, int dimensionHeight) {
		int newPosX = 0, newPosY = 0, oldx, oldy;

		// crea le matrici dinamiche
		path = new LinkedList<Point>();
		// The first index is x.
		laser = new int[dimensionWidth][dimensionHeight];
		laserCorrectMirror = new int[dimensionWidth][dimensionHeight];
		// Any step that returns -99 aborts the attempt, and the whole grid is rebuilt.
		do{
			path.clear();
			for(int i=0; i<dimensionWidth; i++)
				for(int j=0; j<dimensionHeight; j++)
					laser[i][j]= 0;

			//posiziono la sorgente del laser
			startX = 0;
			startY = rand.nextInt(dimensionHeight);
			laser[startX][startY] = 5;

			//primo movimento a dx
			oldx = startX;
			oldy = startY;
			newPosY = startY;
			// The first run goes right to column 1..dimensionWidth/2 (width 10 gives 1..5). A
			// width below 2 makes nextInt throw.
			newPosX = rand.nextInt((dimensionWidth/2))+1;
			// push inserts at the head, so path.get(0) is the newest point and the source ends up
			// last.
			path.push(new Point(oldx, oldy));
			path.push(new Point(newPosX, oldy));

			// setto il percorso del laser con -1
			for(int i=1; i<=newPosX; i++)
				laser[i][oldy]= -1;

			//comincio a creare il mirror & gate path
			for(int i=0; i<numberMirror; i++){

				//determina la nuova posizione Y
				oldx = newPosX;
				oldy = newPosY;
				newPosY = setNewPosY(dimensionHeight, oldx, oldy);
				if(newPosY == -99) break;
				path.push(new Point(oldx, newPosY));

				// se sono all'ultimo specchio
				if(i == numberMirror-1){
					//controlla se la linea è occupata
					for(int j=oldx; j<dimensionWidth; j++)
						if(laser[j][newPosY]!= 0 && laser[j][newPosY] != -2)
							newPosX = -99;

					if(newPosX == -99) break;

					path.push(new Point(dimensionWidth-1, newPosY));

					//occupo l'ultima riga
					for(int j=oldx+1; j<dimensionWidth; j++)
						if(laser[j][newPosY]==-2)
							laser[j][newPosY]=8;
					for(int j=oldx; j<dimensionWidth; j++)
						laser[j][newPosY] = laser[j][newPosY] == 8 ? 8 : -1;
					// The target always sits in the last column, which setNewPosX never picks.
					laser[dimensionWidth-1][newPosY] = 6;

					//setto la posizione finale
					endX = dimensionWidth-1;
					endY = newPosY;
				}
				//altrimenti determina la nuova posizione X
				else{
					//determina la nuova posizione X
					oldx = newPosX;
					oldy = newPosY;
					newPosX = setNewPosX(dimensionWidth, oldx, oldy);
					if(newPosX== -99) break;
					path.push(new Point(newPosX, oldy));
				}
			}
		}while(newPosX== -99 || newPosY == -99);
	}

	// Setter del laser Path
	private void setLaserPath(){
		// i+1 is the point before the corner and i-1 the point after it. The ends are the source
		// and target and keep 5 and 6.
		for(int i=path.size()-2; i>0; i--){
			// Arriving rightward and leaving toward smaller y gives 1. So does arriving toward
			// larger y and leaving toward smaller x.
			if(path.get(i+1).x < path.get(i).x && path.get(i).x == path.get(i-1).x && path.get(i).y > path.get(i-1).y)
				laser[path.get(i).x][path.get(i).y] = 1; 
			if(path.get(i+1).x > path.get(i).x && path.get(i).x == path.get(i-1).x && path.get(i).y > path.get(i-1).y)
				laser[path.get(i).x][path.get(i).y] = 2; 
			if(path.get(i+1).x > path.get(i).x && path.get(i).x == path.get(i-1).x && path.get(i).y < path.get(i-1).y)
				laser[path.get(i).x][path.get(i).y] = 3; 
			if(path.get(i+1).x < path.get(i).x && path.get(i).x == path.get(i-1).x && path.get(i).y < path.get(i-1).y)
				laser[path.get(i).x][path.get(i).y] = 4;
			if(path.get(i+1).y < path.get(i).y && path.get(i).y == path.get(i-1).y && path.get(i).x > path.get(i-1).x)
				laser[path.get(i).x][path.get(i).y] = 1; 
			if(path.get(i+1).y < path.get(i).y && path.get(i).y == path.get(i-1).y && path.get(i).x < path.get(i-1).x)
				laser[path.get(i).x][path.get(i).y] = 2; 
			if(path.get(i+1).y > path.get(i).y && path.get(i).y == path.get(i-1).y && path.get(i).x < path.get(i-1).x)
				laser[path.get(i).x][path.get(i).y] = 3; 
			if(path.get(i+1).y > path.get(i).y && path.get(i).y == path.get(i-1).y && path.get(i).x > path.get(i-1).x)
				laser[path.get(i).x][path.get(i).y] = 4;
		}
	}


	// Determinazione nuova posizione X
	private int setNewPosX(int dimensionWidth, int oldx, int oldy){

		int counter = 0;
		int newPosX =0;

		// determinazione della nuova posizione X
		if(rand.nextInt(5) == 0)
		{
			do{
				// Gives up after dimensionWidth*3+1 draws. nextInt(dimensionWidth-1) keeps the
				// last column free, and only forward jumps are capped.
				if(counter++>dimensionWidth*3) return -99;
				newPosX = rand.nextInt(dimensionWidth-1);
			}while(laser[newPosX][oldy]!=0 || newPosX==oldx || newPosX-oldx > dimensionWidth/3);
		}
		else
		{
			do{
				if(counter++>dimensionWidth*3) return -99;
				newPosX = rand.nextInt(dimensionWidth-1);
			}while(laser[newPosX][oldy]!=0 || newPosX==oldx || newPosX-oldx > dimensionWidth/2);
		}

		// ora setto un percorso dal punto X precendete al nuovo X
		if(newPosX>oldx){
			// The run may cross only empty cells or vertical runs. The check starts at oldx, which
			// holds the -2 that ends the previous vertical run.
			for(int j=oldx; j<=newPosX; j++)
				if(laser[j][oldy]!=0 && laser[j][oldy] != -2) 
					return -99;
			// Crossed vertical runs become gates. Starting at oldx+1 keeps the corner from
			// becoming one.
			for(int j=oldx+1; j<=newPosX; j++)
				if(laser[j][oldy]==-2)
					laser[j][oldy]=8;
			for(int j=oldx; j<=newPosX; j++)
				laser[j][oldy] = laser[j][oldy] == 8 ? 8 : -1;
		}else{
			for(int j=oldx; j>=newPosX; j--)
				if(laser[j][oldy]!=0 && laser[j][oldy] != -2) 
					return -99;
			for(int j=oldx-1; j>=newPosX; j--)
				if(laser[j][oldy]==-2)
					laser[j][oldy]=8;
			for(int j=oldx; j>=newPosX; j--)
				laser[j][oldy] = laser[j][oldy] == 8 ? 8 : -1;
		}

		// setta la posizione precedente come specchio di riferimento
		laser[oldx][oldy] = 99;
		return newPosX;
	}

	// Determinazione nuova posizione Y
	private int setNewPosY(int dimensionHeight, int oldx, int oldy){

		int counter = 0;
		int newPosY =0;

		if(rand.nextInt(5) == 0)
		{
			//determino la nuova posizione Y
			do{
				// Gives up after dimensionHeight*2+1 draws. Any row may be picked, and only jumps
				// toward larger y are capped.
				if(counter++>dimensionHeight*2) return -99;
				newPosY = rand.nextInt(dimensionHeight);
			}while(laser[oldx][newPosY]!=0 || newPosY==oldy || newPosY-oldy > dimensionHeight/3);
		}
		else
		{
			//determino la nuova posizione Y
			do{
				if(counter++>dimensionHeight*2) return -99;
				newPosY = rand.nextInt(dimensionHeight);
			}while(laser[oldx][newPosY]!=0 || newPosY==oldy || newPosY-oldy > dimensionHeight/2);
		}

		// ora setto un percorso di collegamento
		if(newPosY>oldy){
			// Mirrors setNewPosX: the run may cross horizontal runs, which become gates.
			for(int j=oldy; j<=newPosY; j++)
				if(laser[oldx][j]!=0 && laser[oldx][j]!=-1)
					return -99;
			for(int j=oldy+1; j<=newPosY; j++)
				if(laser[oldx][j]==-1)
					laser[oldx][j]=8;
			for(int j=oldy; j<=newPosY; j++)
				laser[oldx][j] = laser[oldx][j] == 8 ? 8 : -2;
		}else{
			for(int j=oldy; j>=newPosY; j--)
				if(laser[oldx][j]!=0 && laser[oldx][j]!=-1)
					return -99;
			for(int j=oldy-1; j>=newPosY; j--)
				if(laser[oldx][j]==-1)
					laser[oldx][j]=8;
			for(int j=oldy; j>=newPosY; j--)
				laser[oldx][j] = laser[oldx][j] == 8 ? 8 : -2;
		}

		// setta la posizione precedente come specchio di riferimento
		laser[oldx][oldy] = 99;
		return newPosY;
	}



	// Metodo di riduzione della griglia
	private boolean reduceGate(){
		LinkedList<Point> gate = new LinkedList<Point>();

		//determino le gate esistenti
		for(int i=0; i<dimensionWidth; i++)
			for(int j=0; j<dimensionHeight; j++)
				if(laser[i][j] == 8)
					gate.push(new Point(i,j));

		//Controllo se il numero di gate da ridurre è maggiore
		//del minimo richiesto, in tal caso riduco
		if(gate.size()>=(minimumNumberGate)){
			int gateAnalized;
			while(gate.size()>(minimumNumberGate)){
				gateAnalized = rand.nextInt(gate.size());
				laser[gate.get(gateAnalized).x][gate.get(gateAnalized).y] = 0; 
				laserCorrectMirror[gate.get(gateAnalized).x][gate.get(gateAnalized).y] = 0;
				gate.remove(gateAnalized);
			}
			return true;
		}

		//altrimenti la griglia non è corretta
		return false;
	}

}
