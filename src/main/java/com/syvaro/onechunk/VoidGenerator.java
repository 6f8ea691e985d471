package com.syvaro.onechunk;

import org.bukkit.generator.ChunkGenerator;

/**
 * Passed to WorldCreator in Main.generarMundo for mundo_vacio.
 */
public class VoidGenerator extends ChunkGenerator {
    // Esto crea un mundo completamente vacío sin generar terreno por defecto
}
