/*
 * Holds the fixed list of song titles and reads one song's note data from a packed asset into a
 * NodePackageList. LoadNode fetches the song's byte block by id and walks it with a running offset
 * to build one NodePackage per package and a Tempo list. It then picks a tick window and repeat
 * count for the requested level from a per-song table. Songs without an entry fall back to the
 * whole range of note ticks.
 */
package com.alrevio.tabblockgame.globaldata;

import com.solmerex.resmanager.RmAssetsStatic;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.NodePackage;
import com.alrevio.tabblockgame.game.NodePackageList;
import com.alrevio.tabblockgame.game.Tempo;
import com.alrevio.tabblockgame.resoffset.GAME_NODE;

public class GlobalNode 
{
	/**
	 * The index in this array is the song id; the per-song comments in LoadNode name the same
	 * entries.
	 */
	public final static String[] mTitle = new String[]
	{
		// 음악 목록
		"쇼팽_녹턴 Op.9 No.2",					// 0
		"모짜르트_자장가",						// 1
		"베토벤_월광소나타_3악장",				// 2
		"비발디_사계_봄",						// 3
		"스페인 민요_로망스",					// 4
		"러시아 민요_Korobeiniki",				// 5
		"캐논변주곡",							// 6
		"베토벤_symphony9-4-ode-to-joy-piano-solo", // 7
		"베토벤_fur-elise",						// 8
		"바흐_미뉴엣",							// 9
		"스콧조플린_엔터테이너",					// 10
		"보케리니_미뉴엣",						// 11
		"앤더슨(George Frederick Anderson)_워털루 전쟁", // 12
		"요나손_뻐꾹왈츠",						// 13
		"요한 슈트라우스 2세_봄의 소리 왈츠",			// 14
		"스코틀랜드 민요(푸른 옷소매-Piano)",			// 15
		"베토벤-터키행진곡",						// 16
		"mozart_-_Turkish_March_in_Eb",			// 17
		"라데츠키 행진곡",							// 18
		"봄의소리왈츠",								// 19
		"비제-하바넬라(카르멘)",					// 20
		"자크 오펜바흐-can can",						// 21
		"차이코프스키-dance_of_the_sugar_plum_fairy",	//22
		"debussy-clair-de-lune",				// 23
		"funeral-march",						// 24
		"Prelude-_Bach_Suite_no._1_BMV_1007",	// 25
		"Tchaikovsky-Chanson-Triste-op40-no2",	// 26
		"Tchaikovsky-Waltz-op39-no8",			// 27
		"Waltz_No._2_by_Shostakovich",			// 28
		"Waltz_of_Sleeping_Beauty_-_Op._66",	// 29
		"스콧조플린-Maple Leaf Rag",				// 30
		"스콧조플린-Peacherine Rag",				// 31
		"스콧조플린-Pine Apple Rag",				// 32
		"스콧조플린-Ragtime Dance",				// 33
		"스콧조플린-The Easy Winners",			// 34
		"녹턴 테스트용",							// 35
		"볼빨간 사춘기",							// 36
		"자크 오펜바흐-can can",					// 37
		"스콧조플린-The Easy Winners"				// 38
	};

	/**
	 * Derived from the title array (39 entries as written), so adding a title changes the count
	 * without other edits.
	 */
	public final static int TOTAL_MUSIC_COUNT = mTitle.length;
	
	/**
	 * id selects the byte block through GAME_NODE.offset and must lie within that table. Levels 0
	 * and 1 pick their own windows, and any other value, including 2, takes the last branch of
	 * each song.
	 */
	public static NodePackageList LoadNode(int id, int level)
	{
		NodePackageList nodePackList = null;
		
		// 전체 노트 중 최대 tick 값
		int lastNodeTick = 0;
		
		// 로딩
		byte[] data = RmAssetsStatic.LoadRes("Game_Node.bar", GAME_NODE.offset[id]);
		
		// 로딩용 부가요소들
		int offset = 0;
		
		// 노드패키지 리스트내의 패키지갯수
		int NodePackageNum = 0;
		// 패키지 내부 요소갯수
		int nodeNum = 0;
		// 4분음표 마디
		int divisions = 0;
		
		// 노드패키지 리스트내의 패키지 갯수
		NodePackageNum = WipiTools.GetIntFromByteArray(data, offset);
		// Every int and float field advances offset by 4 bytes and every short by 2; one wrong
		// step shifts every later read.
		offset += 4;
		
		// 4분음표 마디
		divisions = WipiTools.GetIntFromByteArray(data, offset);
		offset += 4;
		
		// 노드패키지 리스트를 만들기위한 임시 리스트
		NodePackage[] tempNodePackageList = new NodePackage[NodePackageNum];
		
		// 노드를 입력할 배열 선언 변수들
		short[] notes;
		short[] duration;
		int[] tick;
		short[] measure;
		short[] vel;
		
		// After its 4-byte count, each package consumes 12 bytes per note (2+2+4+2+2), e.g. 3
		// notes take 4 + 36 = 40 bytes before the next package's count.
		for(int i = 0; i < NodePackageNum; i++)
		{
			// 각 노드패키지내에 노드 갯수
			nodeNum = WipiTools.GetIntFromByteArray(data, offset);
			offset += 4;
			
			// 노드 배열 선언
			
			notes = new short[nodeNum];
			duration = new short[nodeNum];
			tick = new int[nodeNum];
			measure = new short[nodeNum];
			vel = new short[nodeNum];
			
			// notes Array 작업
			for(int j = 0; j < nodeNum; j++)
			{
				// The five arrays are stored one after another rather than interleaved per note,
				// so each loop reads all nodeNum values of one field before the next starts.
				notes[j] = WipiTools.GetShortFromByteArray(data, offset);
				offset += 2;
			}
			
			// duration Array 작업
			for(int j = 0; j < nodeNum; j++)
			{
				duration[j] = WipiTools.GetShortFromByteArray(data, offset);
				offset += 2;
			}
			
			// tick Array 작업
			for(int j = 0; j < nodeNum; j++)
			{
				tick[j] = WipiTools.GetIntFromByteArray(data, offset);
				offset += 4;
				
				// 노트중에 최대 tick 값을 찾음
				if(lastNodeTick < tick[j])
				{
					lastNodeTick = tick[j];
				}
			}
			
			// measure Array 작업
			for(int j = 0; j < nodeNum; j++)
			{
				measure[j] = WipiTools.GetShortFromByteArray(data, offset);
				offset += 2;
			}
			
			// vel Array 작업
			for(int j = 0; j < nodeNum; j++)
			{
				vel[j] = WipiTools.GetShortFromByteArray(data, offset);
				offset += 2;
			}
			
			// divisions comes from the header once and is shared by every package of the song.
			tempNodePackageList[i] = new NodePackage(nodeNum, divisions, notes, duration, tick, measure, vel);
		}
		
		// 템포리스트 갯수
		int tempoNum = WipiTools.GetIntFromByteArray(data, offset);
		offset += 4;
		
		// 템포리스트 입력 배열 선언
		Tempo[] tempList = new Tempo[tempoNum];
		
		// 템포 요소들
		int TempoTick;
		float TempoBpm;
		
		// 템포 리스트 작업
		for(int i = 0; i < tempoNum; i++)
		{
			TempoTick = WipiTools.GetIntFromByteArray(data, offset);
			offset += 4;
			
			// The bpm is stored as a 4-byte float read at the same running offset.
			TempoBpm = WipiTools.GetFloatFromByteArray(data, offset);
			offset += 4;
			
			tempList[i] = new Tempo(TempoTick, TempoBpm);
		}
		
		// 5번 곡은 세 번째 노드패키지를 사용하지 않음
		switch(id)
		{
			// Requires at least three packages for song 5. The dropped entry stays null in the
			// array passed on, and lastNodeTick has already counted its ticks.
			case 5:
				tempNodePackageList[2] = null;
				break;
		}
		
		// 노드패키지 리스트 구성
		// 노드 최대값을 위해 if문사용
		int minTick = 0;
		int maxTick = 0;
		int repeat = 0;
		// Songs 0 to 16 use fixed windows whose end never shrinks as the level rises, e.g. song 0
		// ends at 46680, 93280 or 138960 for level 0, level 1 or any other.
		if(id == 0)
		{
			// 쇼팽_녹턴 Op.9 No.2
			if(level == 0)
			{
				minTick = 0;
				maxTick = 46680;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 93280;
			}
			else
			{
				minTick = 0;
				maxTick = 138960;
			}
		}
		else if(id == 1)
		{
			// 모짜르트_자장가
			if(level == 0)
			{
				minTick = 0;
				maxTick = 25920;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 56160;
			}
			else
			{
				// The top level keeps the level 1 window and sets repeat to 1 instead of extending
				// maxTick.
				minTick = 0;
				maxTick = 56160;
				repeat = 1;
			}
		}
		else if(id == 2)
		{
			// 베토벤_월광소나타_3악장
			if(level == 0)
			{
				minTick = 0;
				maxTick = 25440;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 61440;
			}
			else
			{
				minTick = 0;
				maxTick = 107520;
			}
		}
		else if(id == 3)
		{
			// 비발디_사계
			if(level == 0)
			{
				minTick = 0;
				maxTick = 35400;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 61440;
			}
			else
			{
				minTick = 0;
				maxTick = 86400;
			}
		}
		else if(id == 4)
		{
			// 로망스
			if(level == 0)
			{
				minTick = 0;
				maxTick = 24480;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 47520;
			}
			else
			{
				minTick = 0;
				maxTick = 70560;
			}
		}
		else if(id == 5)
		{
			// 러시아민요(Korobeiniki)
			if(level == 0)
			{
				minTick = 0;
				maxTick = 29760;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 60480;
			}
			else
			{
				minTick = 0;
				maxTick = 113280;
			}
		}
		else if(id == 6)
		{
			// 캐논변주곡
			if(level == 0)
			{
				// Song 6 alone starts its window at 61440 rather than 0, at every level.
				minTick = 61440;
				maxTick = 84360;
			}
			else if(level == 1)
			{
				minTick = 61440;
				maxTick = 115080;
			}
			else
			{
				minTick = 61440;
				maxTick = 145800;
			}
		}
		else if(id == 7)
		{
			// 베토벤_symphony9-4-ode-to-joy-piano-solo
			if(level == 0)
			{
				// Song 7 keeps one window at every level and varies only repeat: 0, 1, then 3.
				minTick = 0;
				maxTick = 45120;
				repeat = 0;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 45120;
				repeat = 1;
			}
			else
			{
				minTick = 0;
				maxTick = 45120;
				repeat = 3;
			}
		}
		else if(id == 8)
		{
			// 베토벤_fur-elise
			if(level == 0)
			{
				minTick = 0;
				maxTick = 21120;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 31200;
			}
			else
			{
				minTick = 0;
				maxTick = 47820;
			}
		}
		else if(id == 9)
		{
			// 바흐_미뉴엣
			if(level == 0)
			{
				minTick = 0;
				maxTick = 46500;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 93600;
			}
			else
			{
				// As with song 1, the top level reuses the level 1 window with repeat 1.
				minTick = 0;
				maxTick = 93600;
				repeat = 1;
			}
		}
		else if(id == 10)
		{
			// 스콧조플린_엔터테이너
			if(level == 0)
			{
				minTick = 0;
				maxTick = 18240;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 48840;
			}
			else
			{
				minTick = 0;
				maxTick = 80160;
			}
		}
		else if(id == 11)
		{
			// 보케리니_미뉴엣
			if(level == 0)
			{
				minTick = 0;
				maxTick = 26985;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 45060;
			}
			else
			{
				minTick = 0;
				maxTick = 91050;
			}
		}
		else if(id == 12)
		{
			// 앤더슨(George Frederick Anderson)_워털루 전쟁
			if(level == 0)
			{
				minTick = 0;
				maxTick = 32160;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 50880;
			}
			else
			{
				minTick = 0;
				maxTick = 81120;
			}
		}	
		else if(id == 13)
		{
			// 요나손_뻐꾹왈츠
			if(level == 0)
			{
				minTick = 0;
				maxTick = 72000;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 113760;
			}
			else
			{
				minTick = 0;
				maxTick = 191520;
			}
		}
		else if(id == 14)
		{
			// 요한 슈트라우스2세_봄의 소리 왈츠
			if(level == 0)
			{
				minTick = 0;
				maxTick = 55680;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 113760;
			}
			else
			{
				minTick = 0;
				maxTick = 173760;
			}
		}
		else if(id == 15)
		{
			// 스코틀랜드 민요(푸른 옷소매-Piano)
			if(level == 0)
			{
				minTick = 0;
				maxTick = 45120;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 68160;
			}
			else
			{
				minTick = 0;
				maxTick = 142800;
			}
		}
		else if(id == 16)
		{
			// 베토벤-터키행진곡
			if(level == 0)
			{
				minTick = 0;
				maxTick = 30720;
			}
			else if(level == 1)
			{
				minTick = 0;
				maxTick = 61440;
			}
			else
			{
				minTick = 0;
				maxTick = 92160;
			}
			
		}
		else
		{
			// 일반적인 구성
			// 최소값 0
			minTick = 0;
			
			// 최대값은 노드 최대값의 tick을 줌
			maxTick = lastNodeTick;
		}
		
		
		// For ids above 16 the window is 0 to lastNodeTick at every level, e.g. a last note at
		// tick 50000 gives 0 to 50000.
		nodePackList = new NodePackageList(tempNodePackageList, tempList, minTick, maxTick, repeat);
		
		return nodePackList;
	}
}
